package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnFailureListener;

class FileListFailureListener implements OnFailureListener {
    final StockBackupActivity backupActivity;

    FileListFailureListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        backupActivity.isDriveReady = false;
        backupActivity.showToast("無法取得雲端資料夾，請檢查網路，或點擊帳號嘗試重新登入");
        backupActivity.backupItem.setEnabled(false);
        backupActivity.restoreItem.setEnabled(false);
    }
}
