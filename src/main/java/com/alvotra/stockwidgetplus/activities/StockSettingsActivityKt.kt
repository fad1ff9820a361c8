/*
 * Lets the user back up the app's SQLite database to the Google Drive app folder and restore it
 * from there. On creation it tries to fetch the app folder, and it starts Google sign-in with the
 * app-folder scope when no Drive client exists. The sign-in result creates the client and retries
 * the fetch. The backup and restore items call backupDatabase and findBackup, which chain Drive
 * tasks and hand the results to small listener classes. The shared state is driveResourceClient
 * and rootFolder. Both start null, and the client must be set before the folder can be fetched.
 */
package com.alvotra.stockwidgetplus.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.drive.Drive
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.drive.query.Filters
import com.google.android.gms.drive.query.Query
import com.google.android.gms.drive.query.SearchableField
import com.google.android.gms.tasks.Tasks
import com.alvotra.stockwidgetplus.R
import com.alvotra.stockwidgetplus.utils.PreferenceItem

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class StockSettingsActivityKt : AppCompatActivity() {

    companion object {

        val companion = StockSettingsActivityCompanion()
    }

    /**
     * Name of the database file in the app's database directory; backup and restore both resolve
     * it with getDatabasePath.
     */
    private val databaseName: String = "stockwidget.db"
    /**
     * Drive title given to the uploaded backup; the restore query matches it exactly.
     */
    val backupFileName = "stock_backup"
    /**
     * Set only through updateRootFolder after the app folder is fetched. While it is null,
     * findBackup shows the failure toast.
     */
    private var rootFolder: DriveFolder? = null
    /**
     * Null until a signed-in account is available. While it is null, backupDatabase and
     * loadRootFolder start sign-in.
     */
    private var driveResourceClient: DriveResourceClient? = null

    fun updateRootFolder(folder: DriveFolder?) {
        rootFolder = folder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_setting)
        supportActionBar?.setTitle(getString(R.string.backup_title))
        // On a new instance driveResourceClient is still null, so this always launches sign-in.
        // The folder is fetched later, from onActivityResult.
        loadRootFolder()
        findViewById<PreferenceItem>(R.id.backupItem).setOnClickListener(BackupClickListener4(this@StockSettingsActivityKt))
        findViewById<PreferenceItem>(R.id.restoreItem).setOnClickListener(RestoreClickListener2(this@StockSettingsActivityKt))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 0 is the one signIn uses; results with any other code are ignored.
            0 -> {
                // A cancelled or failed sign-in leaves the client null, so the next tap on the
                // backup item starts sign-in again.
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // Uses the last signed-in account. If that is null, initDriveClient does nothing
                // and loadRootFolder starts sign-in again.
                initDriveClient(GoogleSignIn.getLastSignedInAccount(this@StockSettingsActivityKt))
                loadRootFolder()
            }
        }
    }

    private fun signIn() {
        // Adds the Drive app-folder scope to the default sign-in so the client can reach the app
        // folder.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build()
        startActivityForResult(GoogleSignIn.getClient(this@StockSettingsActivityKt, options).signInIntent, 0)
    }

    private fun initDriveClient(account: GoogleSignInAccount?) {
        if (account == null) {
            return
        }
        driveResourceClient = Drive.getDriveResourceClient(applicationContext, account)
    }

    internal fun backupDatabase() {
        // Without a client, the tap only starts sign-in. After sign-in the activity fetches the
        // folder but does not back up, so the user must tap again.
        if (driveResourceClient == null) {
            signIn()
            return
        }
        val databasePath = getDatabasePath(databaseName)
        // If there is no local database, the method ends without showing a toast.
        if (!databasePath.exists()) {
            return
        }
        // The stream is opened before the Drive calls so it can be handed to the continuation,
        // which closes it.
        val stream = try {
            FileInputStream(databasePath)
        } catch (e: FileNotFoundException) {
            return
        }
        driveResourceClient?.let {
            val appFolderTask = it.appFolder
            val createContentsTask = it.createContents()
            // whenAll waits for both the folder task and the contents task before the continuation
            // builds the file. The listeners are registered with this activity, so they are
            // removed when it stops. A failure in either task or in createFile reaches the failure
            // listener.
            Tasks.whenAll(appFolderTask, createContentsTask)
                    .continueWithTask(CreateBackupContinuation(appFolderTask, createContentsTask, it, this@StockSettingsActivityKt, stream))
                    .addOnSuccessListener(this@StockSettingsActivityKt, BackupSuccessListener2(this@StockSettingsActivityKt, stream))
                    .addOnFailureListener(this@StockSettingsActivityKt, BackupFailureListener3(this@StockSettingsActivityKt, stream))
        }
    }

    private fun loadRootFolder() {
        Log.d("tamsin", "getRootFolder:" + (driveResourceClient == null))
        // With a client, the app-folder result goes to RootFolderSuccessListener, which stores it
        // through updateRootFolder. The return skips sign-in.
        driveResourceClient?.let {
            it.appFolder
                    .addOnSuccessListener(this@StockSettingsActivityKt, RootFolderSuccessListener(this@StockSettingsActivityKt))
                    .addOnFailureListener(this@StockSettingsActivityKt, RootFolderFailureListener)
            return
        }
        // Reached only when no Drive client exists yet.
        signIn()
    }

    internal fun findBackup() {
        // Matches the title exactly against backupFileName, the title CreateBackupContinuation
        // gives the upload.
        val query = Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, backupFileName)).build()
        // Needs both the folder and the client. If either is null, no search runs and the failure
        // toast is shown.
        rootFolder?.let { folder ->
            driveResourceClient?.let { client ->
                folder.let { client.queryChildren(it, query).addOnSuccessListener(this@StockSettingsActivityKt, FindBackupFileListener(folder, this@StockSettingsActivityKt, query)).addOnFailureListener(BackupFailureListener4(folder, this@StockSettingsActivityKt, query)) }
                return
            }
        }
        showToast(getString(R.string.text_backup_failed))
    }

    internal fun restoreBackup(file: DriveFile) {
        // Any existing database file is removed first; FileOutputStream then creates an empty file
        // at the same path.
        getDatabasePath(databaseName).let {
            if (it.exists()) {
                it.delete()
            }
        }
        // If the file cannot be opened for writing, the restore stops without a toast.
        val stream = try {
            FileOutputStream(getDatabasePath(databaseName))
        } catch (e: FileNotFoundException) {
            return
        }
        // Opens the Drive file read-only. The continuation and both listeners receive the same
        // client, file and output stream.
        driveResourceClient?.let {
            it.openFile(file, DriveFile.MODE_READ_ONLY)
                    .continueWithTask(RestoreContentsContinuation(it, this@StockSettingsActivityKt, file, stream))
                    .addOnSuccessListener(RestoreSuccessListener2(this@StockSettingsActivityKt, file, stream))
                    .addOnFailureListener(RestoreFailureListener2(this@StockSettingsActivityKt, file, stream))
        }
    }

    /**
     * Shows a long toast on this activity; the backup listeners and findBackup call it.
     */
    internal fun showToast(message: String) {
        Toast.makeText(this@StockSettingsActivityKt, message, Toast.LENGTH_LONG).show()
    }
}
