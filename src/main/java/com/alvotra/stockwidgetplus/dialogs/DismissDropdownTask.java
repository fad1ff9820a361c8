/*
 * Closes the owner dialog's search dropdown; DropdownClickListener posts it to the owner's handler
 * 100 ms after a suggestion is tapped.
 */
package com.alvotra.stockwidgetplus.dialogs;

class DismissDropdownTask implements Runnable {

     final DropdownClickListener clickListener;

     DismissDropdownTask(DropdownClickListener clickListener) {
          this.clickListener = clickListener;
     }

     @Override
     public void run() {
          clickListener.owner.searchInput.getEditText().dismissDropDown();
     }
}
