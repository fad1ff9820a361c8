package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.drive.DriveContents
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.FileOutputStream

/**
 * Streams the downloaded Drive contents into the local file. It then releases the contents without
 * committing changes.
 */
internal class RestoreContentsContinuation(val client: DriveResourceClient, val activity: StockSettingsActivityKt, val file: DriveFile, val outputStream: FileOutputStream) : Continuation<DriveContents, Task<Void>> {
    override fun then(task: Task<DriveContents>): Task<Void> {
        return copyContentsToFile(task)

    }

    fun copyContentsToFile(task: Task<DriveContents>): Task<Void> {
        Log.d("quinn", "restore success")
        // If the result is null this throws, which fails the chained task so its failure listeners
        // run; the local file's stream is closed first.
        val contents = try { task.result!! } catch (e: Exception) { outputStream.close(); throw e }
        contents.inputStream.use { inputStream ->
            // Copy the Drive contents into the local file.
            outputStream.use { output ->
                inputStream.copyTo(output)
            }
        }
        outputStream.flush()
        outputStream.close()
        // Discarding returns the contents to Drive unchanged. It yields the task the success and
        // failure listeners observe.
        return client.discardContents(contents)
    }

}
