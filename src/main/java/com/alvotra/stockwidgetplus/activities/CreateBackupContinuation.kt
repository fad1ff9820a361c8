/*
 * Runs once both the app-folder task and the new-contents task have completed. It copies the local
 * database stream into the new Drive contents and creates the backup file in the app folder from
 * them. The activity supplies the file title. The task it returns is the one the activity's
 * success and failure listeners attach to.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log

import com.google.android.gms.drive.DriveContents
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.drive.MetadataChangeSet
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import java.io.FileInputStream

internal class CreateBackupContinuation(appFolderTask: Task<DriveFolder>, createContentsTask: Task<DriveContents>, driveResourceClient: DriveResourceClient, activity: StockSettingsActivityKt, inputStream: FileInputStream) : Continuation<Void, Task<Any>> {
    val appFolderTask: Task<DriveFolder>
    val createContentsTask: Task<DriveContents>
    val driveResourceClient: DriveResourceClient
    val activity: StockSettingsActivityKt
    val inputStream: FileInputStream

    init {
        this.appFolderTask = appFolderTask
        this.createContentsTask = createContentsTask
        this.driveResourceClient = driveResourceClient
        this.activity = activity
        this.inputStream = inputStream
    }

    override fun then(task: Task<Void>): Task<Any> {
        return createBackupFile(task)
    }

    /**
     * The task argument from whenAll is used only as a completion signal. The folder and the
     * contents are read from the two stored tasks, which have both finished by the time this runs.
     */
    fun createBackupFile(task: Task<Void>): Task<Any> {
        Log.d("tamsin", "continueWithTask")
        // Reading result rethrows the task's failure. The input stream is closed before the
        // rethrow, and the rethrow fails the continuation's task, so the failure listener runs.
        val folder = try { appFolderTask.result } catch (e: Exception) { inputStream.close(); throw e }
        Log.d("tamsin", "parent:" + folder?.driveId)
        val contents = try { createContentsTask.result } catch (e: Exception) { inputStream.close(); throw e }
        val outputStream = contents?.outputStream
        // Both use blocks close their stream once the whole database has been copied. If
        // outputStream is null, nothing is copied, but the input stream is still closed.
        inputStream.use { input ->
            outputStream?.use { output -> input.copyTo(output) }
        }
        // The title is activity.backupFileName, the same name findBackup queries for, so a restore
        // can find this file. The MIME type marks it as SQLite, and the file is starred.
        val changeSet = MetadataChangeSet.Builder().setTitle(activity.backupFileName).setMimeType("application/x-sqlite3").setStarred(true).build()
        return driveResourceClient.createFile(folder!!, changeSet!!, contents) as Task<Any>
    }
}
