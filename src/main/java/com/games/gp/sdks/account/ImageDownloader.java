/*
 * Keeps local copies of remote files in three directories (app icons, config files and ad
 * pictures), naming each by the file name FileUtil derives from its URL. The picture getters
 * decode a cached file into a Bitmap. When decoding fails they delete the file and download it
 * again through SynFileDownloader, and they return null if anything throws. The path getters
 * return an empty string when the file is absent. Every download runs on the caller's thread
 * except downloadFile(String), which starts its own thread, so the other downloading methods block
 * until the transfer ends.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.File;

public class ImageDownloader {
    /**
     * The context argument is not stored or used.
     */
    public ImageDownloader(Context context) {
    }

    /**
     * A URL without a '.' returns null before any disk access. A cached file that decodes is
     * returned as is; otherwise the file is fetched and then decoded. The log line is written once
     * download() returns, and decodeFile yields null if no readable image was saved.
     */
    public Bitmap getPic(String downloadUrl) {
        Bitmap bitmap = null;
        try {
            if (!downloadUrl.contains(".")) {
                return null;
            }
            String filePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(filePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
            String f = filePath + fileName;
            File fs = new File(f);
            if (fs.exists()) {
                bitmap = BitmapFactory.decodeFile(f);
                if (bitmap == null) {
                    fs.delete();
                    new SynFileDownloader(fileName, downloadUrl, filePath).download();
                    Logger.i("download " + fileName + " success");
                    bitmap = BitmapFactory.decodeFile(f);
                }
            } else {
                new SynFileDownloader(fileName, downloadUrl, filePath).download();
                Logger.i("download " + fileName + " success");
                bitmap = BitmapFactory.decodeFile(f);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Never downloads. A file that exists but does not decode is deleted, and null is returned.
     */
    public Bitmap getLocalPic(String picPath) {
        try {
            File fs = new File(picPath);
            if (fs.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                if (bitmap != null) {
                    return bitmap;
                }
                fs.delete();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    /**
     * Checks only that the file exists in the app-icon directory; it does not try to decode it.
     */
    public boolean hasPic(String downloadUrl) {
        boolean found = false;
        try {
            String filePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(filePath);
            File fs = new File(filePath + FileUtil.getFileNameFromDownloadUrl(downloadUrl));
            if (fs.exists()) {
                found = true;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return found;
    }

    public String getPicPath(String downloadUrl) {
        String picPath = "";
        try {
            String filePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(filePath);
            picPath = filePath + FileUtil.getFileNameFromDownloadUrl(downloadUrl);
            if (!new File(picPath).exists()) {
                picPath = "";
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            picPath = "";
        }
        return picPath;
    }

    /**
     * Unlike hasPic, this looks in the config directory.
     */
    public boolean isHasFile(String downloadUrl) {
        boolean found = false;
        try {
            String filePath = Sysgetter.getPath(Constants.getConfigPath());
            FileUtil.sureDirExists(filePath);
            File fs = new File(filePath + FileUtil.getFileNameFromDownloadUrl(downloadUrl));
            if (fs.exists()) {
                found = true;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return found;
    }

    /**
     * Returns at once. Exceptions thrown inside the new thread are not caught by this try block.
     */
    public void downloadFile(final String downloadUrl) {
        try {
            new Thread() {
                public void run() {
                    String filePath = Sysgetter.getPath(Constants.getConfigPath());
                    FileUtil.sureDirExists(filePath);
                    String fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
                    SynFileDownloader mDownloader = new SynFileDownloader(fileName, downloadUrl, filePath);
                    mDownloader.download();
                }
            }.start();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Downloads into a directory the caller chooses, and blocks until the transfer finishes.
     */
    public void downloadFile(String path, String downloadUrl) {
        try {
            FileUtil.sureDirExists(path);
            String fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
            SynFileDownloader mDownloader = new SynFileDownloader(fileName, downloadUrl, path);
            mDownloader.download();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Not wrapped in a try block, so exceptions from the path helpers reach the caller.
     */
    public void delPic(String picUrl) {
        String picPath = Sysgetter.getPath(Constants.getAdPicPath());
        FileUtil.sureDirExists(picPath);
        String filePath = picPath + FileUtil.getFileNameFromDownloadUrl(picUrl);
        File fs = new File(filePath);
        if (fs.exists()) {
            fs.delete();
        }
    }

    /**
     * Unlike getPic, there is no '.' check. The file is downloaded whenever the cached copy is
     * missing or does not decode.
     */
    public Bitmap getAdPic(String downloadUrl) {
        Bitmap bitmap = null;
        try {
            String filePath = Sysgetter.getPath(Constants.getAdPicPath());
            FileUtil.sureDirExists(filePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
            String f = filePath + fileName;
            File fs = new File(f);
            if (fs.exists()) {
                bitmap = BitmapFactory.decodeFile(f);
                if (bitmap != null) {
                    return bitmap;
                }
                fs.delete();
            }
            new SynFileDownloader(fileName, downloadUrl, filePath).download();
            return BitmapFactory.decodeFile(f);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            bitmap = null;
        }
        return bitmap;
    }

    public String getAdPicPath(String picUrl) {
        String picPath = "";
        try {
            String filePath = Sysgetter.getPath(Constants.getAdPicPath());
            FileUtil.sureDirExists(filePath);
            picPath = filePath + FileUtil.getFileNameFromDownloadUrl(picUrl);
            if (!new File(picPath).exists()) {
                picPath = "";
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            picPath = "";
        }
        return picPath;
    }

    /**
     * Downloads only to replace a cached file that exists but does not decode. If no file is
     * cached, it returns null without downloading.
     */
    public Bitmap getPicWithoutDownload(String downloadUrl) {
        Bitmap bitmap = null;
        try {
            if (!downloadUrl.contains(".")) {
                return null;
            }
            String filePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(filePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(downloadUrl);
            String f = filePath + fileName;
            File fs = new File(f);
            if (fs.exists()) {
                bitmap = BitmapFactory.decodeFile(f);
                if (bitmap == null) {
                    fs.delete();
                    new SynFileDownloader(fileName, downloadUrl, filePath).download();
                    bitmap = BitmapFactory.decodeFile(f);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            bitmap = null;
        }
        return bitmap;
    }
}
