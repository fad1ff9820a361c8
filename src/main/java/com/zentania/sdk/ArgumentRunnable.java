package com.zentania.sdk;

/** A task handed its arguments at run time: run(args) keeps them in arguments (the first also in argument) and runs. */
abstract class ArgumentRunnable implements Runnable {
    Object argument;
    Object[] arguments;

    void run(Object... args) {
        arguments = args;
        argument = args.length > 0 ? args[0] : null;
        run();
    }
}
