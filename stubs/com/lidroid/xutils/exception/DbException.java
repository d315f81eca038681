/*
 * Replacement for xUtils 2 (not served by any registry): the error a download's
 * bookkeeping may raise, as DownloadManager.addNewDownload declares it.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
