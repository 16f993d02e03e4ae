/*
 * Static helpers that move data between byte arrays, strings, files, app assets and Base64-encoded
 * bitmaps. The methods are independent and share no state. Error handling differs per method: some
 * print IO failures and carry on, others pass them to the caller.
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * 根据byte数组，生成文件
     */
    public static void writeBytesToFile(final byte[] bfile, String filePath) {
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(filePath);
            byte[] buf = new byte[1024];
            InputStream input = new ByteArrayInputStream(bfile);
            fos = new FileOutputStream(file);
            int numRead;
            while ((numRead = input.read(buf)) != -1) { // 读取输入流数据
                fos.write(buf, 0, numRead); //写打开的文件
            }
            fos.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the whole file into a byte array whose buffer is presized to the file length. Any
     * exception, such as a missing file, is rethrown to the caller after both streams are closed
     * in finally.
     */
    public static byte[] readFileToBytes(String filePath) throws Exception {
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream((int) file.length());

            byte[] buffer = new byte[1024];
            int n;
            while ((n = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            byteArrayOutputStream.flush();

            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies an asset into the app's internal files directory under the same name. If that file
     * already exists it is not overwritten.
     */
    public static void copyAssetToFiles(Context ctx, String name) throws IOException {
        InputStream is = ctx.getAssets().open(name);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        File file = new File(ctx.getFilesDir() + "/" + name);
        if (file.exists()) {
            return;
        }
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(buffer);
        fos.close();
    }

    /**
     * 通过File,Writer将字符串写入文件
     * @param filePath 文件路径
     * @param data 字符串
     * @throws IOException
     */
    public static void writeStringToFile(String filePath, String data) throws IOException {
        try {
            File file = new File(filePath);
            // The file is always replaced, not appended to. Failures are printed and passed on
            // to the caller.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // FileWriter encodes the string with the platform default charset.
            BufferedWriter buff = new BufferedWriter(new FileWriter(file));
            buff.write(data);
            buff.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * decode base64 format string to bitmap
     *
     * @param base64 base64 input string
     * @return bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String base64) {
        // Base64.DEFAULT accepts input that contains line breaks. BitmapFactory returns null when
        // the decoded bytes are not a supported image.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * encode bitmap to base64 format string
     *
     * @param bitmap input bitmap
     * @return base64 format string
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
