/*
 * Builds paths in a fixed enjoygame/download folder on external storage, creates folders and files
 * there, and reads or writes a whole file as one string. getFileAbsolutePath joins getParentPath
 * with a file name, and readFile and saveFile both go through it. I/O errors are printed and
 * swallowed, so callers get null from readFile and no signal from saveFile.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    
    /**
     * EnjoyGame在SD卡上的存放地址
     */
    public static String getParentPath(Context mContext){
        String path = "";
        // When storage is not mounted the path stays empty, so getFileAbsolutePath returns the
        // bare name, e.g. "egconfig.txt", which is a path relative to the process working
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/enjoygame/download/";
            // Runs on every path lookup, so the folder exists before saveFile creates a file in
            // it.
            makeDirIfNotExit(path);
        }
        return path;
    }
    
    /**
     * 拼接获得文件的绝对路径
     */
    public static String getFileAbsolutePath(Context mContext,String fileName){
        // Null or empty names give null rather than the folder path itself.
        if (fileName == null || "".equals(fileName)) {
            return null;
        }
        
        return getParentPath(mContext) + fileName;
    }
    
    /**
     * 创建文件夹
     */
    public static void makeDirIfNotExit(String dirpath){
        if (dirpath == null || "".equals(dirpath)){
            return;
        }
        File dir = new File(dirpath);
        if(!dir.exists()){
            // mkdirs also creates missing parent folders; its boolean result is ignored.
            dir.mkdirs();
        }
    }
    
    /**
     * 创建文件
     */
    public static void createFileIfNotExit(String path){
        if (path == null || "".equals(path)){
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            try {
                // createNewFile throws when the parent folder is missing; the exception is only
                // printed.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 根据文件绝对路径判断是不是在SD卡上
     */
    public static boolean isFileInExternalStorage(String path) {
        String absolueExternalDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // contains matches the storage root anywhere in the path, not only as a prefix.
        if (path.contains(absolueExternalDirPath)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String name) {
        File f = new File(name);
        return f.exists();
    }
    
    /**
     * 读取文件
     */
    public static String readFile(Context mContext,String fileName) {
        String content = null;
        File file = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            String path = getFileAbsolutePath(mContext, fileName);
            if (!FileUtil.isFileExist(path)) {
                return null;
            }
            file = new File(path);
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] result = bos.toByteArray();
            // Decodes with the platform default charset, the same charset saveFile uses to encode
            // via getBytes.
            content = new String(result);
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so the file handle is released even after a read
            // error.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return content;
    }
    
    /**
     * 数据写入文件
     */
    public static void saveFile(Context mContext,String fileName, String content) {
        File file = null;
        FileOutputStream fos = null;
        try {
            String path = getFileAbsolutePath(mContext, fileName);
            LogUtil.logi("path:  " + path);
            if (!FileUtil.isFileExist(path)) {
                FileUtil.createFileIfNotExit(path);
                LogUtil.logi("saveFile");
            }
            
            file = new File(path);
            // FileOutputStream without append truncates the file, so saveFile replaces the whole
            // file rather than adding to it.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
