/*
 * Converts images into packed RGB565 byte arrays and back, works in an integer HSV colour space,
 * formats bytes as hex text, and loads, saves, combines and captures Android bitmaps. readBmpFile
 * runs a chain: read the file, drop the first 54 bytes, reverse every byte, strip row padding,
 * restore pixel order within rows, then pack each RGB triple into two bytes through rgbToRgb565.
 * Both bitmap converters end in the same packRgb565 step, so packed output is always two bytes per
 * pixel, high byte first. The class keeps no state.
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Assumes 24-bit pixel data starts right after the first 54 bytes. A 5-pixel-wide image has
     * 15-byte rows padded to 16, so tempInt is 3 and one byte per row is dropped. A 4-pixel-wide
     * image has 12-byte rows, tempInt 0, and skips padding removal.
     */
    public static byte[] readBmpFile(String path) throws IOException {
        byte[] data = readFileBytes(path); // 读取文件内容
        byte[] result = stripBmpHeader(data);

        // 翻转字节顺序（BMP 存储是由下到上）其实在这里已经是rgb888格式，只需要处理翻转和填充就行了
        int homeWidth = (data[18] & 0xFF) | (data[19] & 0xFF) << 8 | (data[20] & 0xFF) << 16 | (data[21] & 0xFF) << 24;
        // Width and height are read as 4-byte little-endian header fields.
        int homeHight = (data[22] & 0xFF) | (data[23] & 0xFF) << 8 | (data[24] & 0xFF) << 16 | (data[25] & 0xFF) << 24;

        int w = homeWidth*3;  // 乘以3。 rgb 是3个字节
        int tempInt = w % 4;
        // Reversing the whole buffer puts bottom-up rows top-down and flips each pixel's stored
        // byte order. It also mirrors every row and moves its padding to the row start, which the
        // next two steps undo.
        result = reverseBytes(result);  // 翻转顺序，按正常的顺序排。
        if (tempInt > 0) {
            result = removePadding(result, homeWidth, homeHight, tempInt); // 删除填充的字节
        }

        // 根据 rgb888转 rgb565的标准进行转换。
        result = interleaveRows(result, homeWidth);

        // rgb 888 2 rgb565  把三个字节 转成 2个字节。
        result = packRgb565(result);

        return result;
    }

    public static byte[] readFileBytes(String filename) throws IOException {
        InputStream is = new FileInputStream(filename);
        byte[] data = readStream(is);
        is.close();
        return data;
    }

    /**
     * Reads to end of stream in 4096-byte chunks and leaves the stream open for the caller.
     */
    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while ((n = is.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Returns a copy without the first 54 bytes. Input shorter than 54 bytes gives a negative
     * array size and throws.
     */
    public static byte[] stripBmpHeader(byte[] src) {
        byte[] data = new byte[src.length - 54];
        for (int src_pos = 54; src_pos < src.length; ++src_pos) {
            int dst_pos = src_pos - 54;
            data[dst_pos] = src[src_pos];
        }
        return data;
    }

    public static byte[] reverseBytes(byte[] value) {
        byte[] buf = new byte[value.length];
        int index = buf.length - 1;
        for (int i = 0; i < value.length; ++i) {
            buf[index - i] = value[i];
        }
        return buf;
    }


    /**
     * Expects each row as 4 - tempInt padding bytes followed by width * 3 pixel bytes, as
     * reverseBytes leaves it, and copies only the pixel bytes. For width 5 and height 2, 32 bytes
     * become 30.
     */
    public static byte[] removePadding(byte[] value, int width, int height, int tempInt) {

        byte[] tempValue = new byte[value.length - height * (4 - tempInt)];
        int w = width * 3;
        int index = 0;
        for (int i = 0; i < value.length; i += (w + (4 - tempInt))) {
            for (int j = (4 - tempInt); j < (w + (4 - tempInt)); j++) {
                tempValue[index++] = value[j + i];
            }

        }
        return tempValue;
    }


    /**
     * Reverses the 3-byte pixels inside each row while keeping each pixel's byte order, so A1 A2
     * A3 B1 B2 B3 becomes B1 B2 B3 A1 A2 A3. The source must hold whole rows.
     */
    public static byte[] interleaveRows(byte[] source, int width) {
        int byteWidth = width * 3;
        byte[] buf = new byte[source.length];
        int k = 0;
        // 每一行逆序，三个字节一组进行转换。

        for (int i = 0; i < source.length; i += byteWidth) {
            for (int j = byteWidth - 1; j >= 0; j = j - 3) { // 逆序按顺序，三个字节一组进行转换。
                buf[k++] = source[i + j - 2];
                buf[k++] = source[i + j - 1];
                buf[k++] = source[i + j];
            }
        }
        return buf;
    }

    /**
     * Turns every 3 input bytes into 2 output bytes. The input length must be a multiple of 3.
     */
    public static byte[] packRgb565(byte[] source) {
        byte[] buf = new byte[source.length / 3 * 2];
        int k = 0;
        for (int i = 0; i < source.length; i += 3)
            for (byte data : rgbToRgb565(source[i], source[i + 1], source[i + 2])) {
                buf[k++] = data;
            }
        return buf;
    }


    /**
     * Keeps the top 5 bits of red, 6 of green and 5 of blue, packed as RRRRRGGG GGGBBBBB. The
     * masks after each shift drop sign bits from Java's signed bytes. Example: r = 0xFF, g = 0x80,
     * b = 0x00 gives y1 = 31, y2 = 32, y3 = 0, so high = 0xFC and low = 0x00.
     */
    public static byte[] rgbToRgb565(byte r, byte g, byte b) {
        byte y1 = (byte) (((r >> 3) & 0x1F));
        byte y2 = (byte) ((((g >> 2) & 0x3F)));
        byte y3 = (byte) ((((b >> 3) & 0x1F)));
        byte tempByte = (byte) ((y1 << 3) & 0xF8);
        tempByte |= (byte) ((y2 >> 3) & 0x1F);

        byte highHex = tempByte;
        tempByte = (byte) ((y2 << 5) & 0xE0);
        tempByte |= y3;
        byte lowHex = tempByte;
        return new byte[]{highHex, lowHex};
    }

    /**
     * make transform solving RGB565 to exported image
     *
     * @param highHex superior 8 place
     * @param lowHex  inferior 8 place
     * @return transfromed rgb3byte value
     */
    public static byte[] rgb565ToRgb(byte highHex, byte lowHex) {
        //R (5bit)
        byte r = (byte) (highHex >> 3 << 3);
        //G (6bit)
        byte highTemp = highHex;
        // Shifting left by 5 keeps the low 3 bits of highHex as the top green bits. The top 3 bits
        // of lowHex then fill bits 4 to 2. For example, 0xFC, 0x00 gives r = 0xF8, g = 0x80, b =
        // 0x00.
        byte g = (byte) (highTemp << 5);
        byte ghigh = (byte) (((lowHex >> 5) & 0x07) << 2);
        g |= ghigh;
        //B (5bit)
        byte lowTemp = lowHex;
        byte b = (byte) (lowTemp << 3);
        return new byte[]{r, g, b};
    }


    /**
     * Reads pixels top to bottom and left to right and discards alpha. A 2 x 3 image yields 18 RGB
     * bytes and 12 packed bytes.
     */
    public static byte[] bitmapToRgbRowMajor(Bitmap image) {
        byte[] rgbBytes = new byte[image.getWidth() * image.getHeight() * 3];
        int index = 0;
        for (int y = 0; y < image.getHeight(); ++y) {
            for (int x = 0; x < image.getWidth(); ++x) {
                int clr = image.getPixel(x, y);
                int red = Color.red(clr);
                int green = Color.green(clr);
                int blue = Color.blue(clr);
                rgbBytes[index++] = (byte) red;
                rgbBytes[index++] = (byte) green;
                rgbBytes[index++] = (byte) blue;
            }
        }

        return packRgb565(rgbBytes);
    }

    /**
     * Walks columns left to right, each top to bottom, so pixel (x, y) lands at packed offset (x *
     * height + y) * 2.
     */
    public static byte[] bitmapToRgbColMajor(Bitmap image) {
        byte[] rgbBytes = new byte[image.getWidth() * image.getHeight() * 3];
        int index = 0;
        for (int x = 0; x < image.getWidth(); ++x) {
            for (int y = 0; y < image.getHeight(); ++y) {
                int clr = image.getPixel(x, y);
                int red = Color.red(clr);
                int green = Color.green(clr);
                int blue = Color.blue(clr);
                rgbBytes[index++] = (byte) red;
                rgbBytes[index++] = (byte) green;
                rgbBytes[index++] = (byte) blue;
            }
        }

        return packRgb565(rgbBytes);

    }

    /**
     * shift hue
     *
     * @param r        red
     * @param g        green
     * @param b        blue
     * @param hueShift 色延
     * @return Color
     * @Description: 色相偏移
     */
    public static int[] shiftHue(int r, int g, int b, int hueShift) {
        int[] hsv = rgbToHsv(r, g, b);
        // This adds hueShift to the hue and wraps the result into 0..359; e.g. a hue of 30 with
        // shift 100 becomes 130.
        hsv[0] = (hsv[0] + hueShift) % 360;
        // Java's % keeps the sign of a negative sum, so a second wrap is needed: hue 10 with shift
        // -30 gives -20, then 340.
        hsv[0] = (hsv[0] + 360) % 360;
        return hsvToRgb(hsv[0], hsv[1], hsv[2]);
    }

    /**
     * rgb to hsv
     *
     * @param r red
     * @param g green
     * @param b blue
     * @return hsv color
     */
    public static int[] rgbToHsv(int r, int g, int b) {
        // Hue is in degrees, saturation is scaled to 0..360 and value is the largest channel.
        // Multiplying by i = 1000 keeps three extra digits before the * 60: r = 255, g = 128, b =
        // 0 gives 128000 / 255 = 501, then 501 * 60 / 1000 = 30, so (30, 360, 255).
        int i = 1000;
        int[] hsv = new int[3];
        int h, s, v;

        int min, max;
        min = Math.min(r, Math.min(g, b));
        max = Math.max(r, Math.max(g, b));

        h = 0;
        s = 0;
        v = 0;

        v = max;

        if (max != 0)
            s = 360 * (max - min) / max;
        else
            s = 0;

        // These branches are not exclusive, so when two channels tie for max, a later match
        // overwrites the hue. Grey input matches none and keeps hue 0.
        if (r == max && g != b && (max - min) != 0)
            h = i * (g - b) / (max - min) * 60 / i;

        if (g == max && b != r && (max - min) != 0)
            h = i * (b - r) / (max - min) * 60 / i + 120;

        if (b == max && r != g && (max - min) != 0)
            h = i * (r - g) / (max - min) * 60 / i + 240;

        if (h < 0)
            h = h + 360;

        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
        return hsv;
    }

    /**
     * hsv to rgb
     *
     * @param h hue
     * @param s saturation
     * @param v Luminosity
     * @return rgb color
     */
    public static int[] hsvToRgb(int h, int s, int v) {
        // Uses the same scales as rgbToHsv. When s is 0, all three channels are set to v.
        int i = 1000;
        int r = 0;
        int g = 0;
        int b = 0;

        if (s == 0) {
            r = v;
            g = r;
            b = g;
        } else {
            // Scaling by 1000 / 60 puts the 60-degree sector in nI and the position within it, in
            // thousandths, in f; hues 0..359 give nI from 0 to 5. Example: h = 30, s = 360, v =
            // 255 gives nI = 0, f = 500, p = 0 and q = t = 127, so the result is (255, 127, 0).
            h = h * i / 60;

            int nI, f, p, q, t;
            nI = h / i;
            f = nI != 0 ? h % (nI * i) : h;
            p = (360 - s) * v * i / 360 / i;
            q = (360 * i - s * f) * v / 360 / i;
            t = (360 * i - s * (i - f)) * v / 360 / i;

            switch (nI) {
                case 0:
                    r = v;
                    g = t;
                    b = p;
                    break;
                case 1:
                    r = q;
                    g = v;
                    b = p;
                    break;
                case 2:
                    r = p;
                    g = v;
                    b = t;
                    break;
                case 3:
                    r = p;
                    g = q;
                    b = v;
                    break;
                case 4:
                    r = t;
                    g = p;
                    b = v;
                    break;
                case 5:
                    r = v;
                    g = p;
                    b = q;
                    break;
            }
        }

        return new int[]{r, g, b};
    }


    /**
     * 数组转换成十六进制字符串
     *
     * @return HexString
     */
    public static String toHexStringWithPrefix(byte[] mArryBase) {
        // Each byte becomes two lowercase hex digits after 0X, joined by commas, so {0x0A, 0xFF}
        // becomes 0X0a,0Xff.
        StringBuilder stringBuilder = new StringBuilder();
        int i = 1;
        for (byte b: mArryBase) {
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }

            if (i == mArryBase.length) {

                stringBuilder.append("0X" + temp);
            } else {
                stringBuilder.append("0X" + temp + ",");
            }
            i++;

        }
        return stringBuilder.toString();
    }


    /**
     * 数组转换成十六进制字符串
     *
     * @return HexString
     */
    public static String toHexString(byte[] mArryBase) {
        // Uses the same two-digit lowercase format with no prefix or separator, so {0x0A, 0xFF}
        // becomes 0aff.
        StringBuilder stringBuilder = new StringBuilder();
        int i = 1;
        for (byte b: mArryBase) {
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }

            if (i == mArryBase.length) {
                stringBuilder.append(temp);
            } else {
                stringBuilder.append(temp);
            }
            i++;

        }
        return stringBuilder.toString();
    }

    /**
     * Returns null if the URI cannot be opened or its content is not a decodable image.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Counts 20-byte packets: 45 bytes gives 45 / 20 + 1 = 3, and getLastPacketLength gives 45 %
     * 20 = 5.
     */
    public static int getPacketCount(byte[] mArrayBase) {
        return (mArrayBase.length / 20) + 1;
    }

    public static int getLastPacketLength(byte[] mArrayBase) {
        return mArrayBase.length % 20;
    }

    /**
     * 保存 bitmap 为 png 文件
     *
     * @param filePath 图片名字
     **/
    public static void saveBitmapToSdcard(Bitmap bitmap, String filePath) {
        // Writes into a fixed folder under external storage. filePath is only the name stem, and
        // .png is appended to it. Failures are printed, not thrown.
        String filePaths = Environment.getExternalStorageDirectory().getPath() + "/ZZZ/";// 存储路径
        // mkdir sdcard

        if (bitmap != null) {

            if (Environment.getExternalStorageState().equals("mounted")) {
                File file = new File(filePaths);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileOutputStream fileOutputStream = null;
                String fileName = filePaths + filePath + ".png";// 图片名字 filePath
                try {
                    // 压缩图片 ,第二个参数 压缩系数
                    fileOutputStream = new FileOutputStream(fileName);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                System.out.println("no sd card");
            }
        } else {
            System.out.println("报错图片 bitmap  = null");
        }
    }

    /**
     * 合并两个bitmap
     *
     * @param background1 背景图
     * @param background2 要合并的图
     * @return bitmap
     */
    public static Bitmap overlayBitmap(Bitmap background1, Bitmap background2, int x, int y) {
        // Draws both inputs onto a new ARGB_8888 bitmap the size of background1. background2 goes
        // at (x, y) and is clipped to those bounds.
        if (background1 == null)
            return null;
        Bitmap bitmap1 = Bitmap.createBitmap(background1.getWidth(), background1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        canvas.drawBitmap(background1, 0, 0, null);
        canvas.drawBitmap(background2, x, y, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap1;
    }

    /**
     * Returns the view's own drawing-cache bitmap rather than a copy, and leaves the cache
     * enabled.
     */
    public static Bitmap captureView(View view) {
        if (view == null)
            return null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
}
