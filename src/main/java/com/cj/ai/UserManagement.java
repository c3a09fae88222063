/*
 * Stores a user name and a user profile as files under /sdcard/data/User. The name is written as
 * raw bytes to UserName.txt and read back up to the first zero byte. The profile packs ten fields,
 * each a length byte followed by at most a fixed number of UTF-8 or GBK bytes, into a 256-byte
 * block at fixed offsets; SaveUserInfo XORs that block with a key and writes it after a random
 * first byte among 2048 random bytes, and ReadUserInfo rebuilds the key from that first byte.
 * Offsets, sizes and charsets must match in both methods.
 */
package com.cj.ai;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class UserManagement {
    public String ReadUserName() {
        String rets = "";
        // With no directory a fixed default string is returned; with a directory but no file the
        // exception is caught and "" is returned.
        File sdPath = new File("/sdcard/data", "User");
        if (!sdPath.exists()) {
            return "12345678901";
        }

        String fname = sdPath.getPath() + File.separator + "UserName.txt";
        try (FileInputStream in = new FileInputStream(fname)) {
            String charName = "UTF-8";
            byte buffer[] = new byte[256];
            // Only the first 256 bytes are read; the name ends at the first zero byte or after 256
            // bytes.
            in.read(buffer);
            int n = 0;
            for (int i = 0; i < 256; i++) {
                if (buffer[i] == 0x00) {
                    break;
                }
                n++;
            }
            byte de[] = new byte[n];
            for (int i = 0; i < n; i++) {
                de[i] = buffer[i];
            }
            rets = new String(de, charName);
            return rets;
        } catch (Exception err) {
            err.printStackTrace();
        }
        return rets;
    }

    public int SaveUserName(String name) {
        File sdPath = new File("/sdcard/data", "User");
        if (!sdPath.exists()) {
            if (!sdPath.mkdirs()) {
                return -1;
            }
        }

        String fname = sdPath.getPath() + File.separator + "UserName.txt";
        File userFile = new File(fname);
        try (FileOutputStream out = new FileOutputStream(userFile)) {
            // No terminator is written; ReadUserName still finds the end because buffer bytes past
            // the data read stay 0.
            byte b[] = name.getBytes();
            out.write(b);
        } catch (Exception err) {
            // Returns -1 on any failure and 0 on success, like SaveUserInfo.
            return -1;
        }
        return 0;
    }

    /**
     * 返回存储的所有的信息
     */
    public String ReadUserInfo() {
        String rets = "";
        File sdPath = new File("/sdcard/data", "User");//建立文件路径
        // Same fixed default as ReadUserName when the directory is missing.
        if (!sdPath.exists()) {
            return "12345678901";
        }

        String fname = sdPath.getPath() + File.separator + "UserInfo.config";//建立文件
        try (FileInputStream in = new FileInputStream(fname)) {
            byte buffer[] = new byte[1024];
            byte de[] = new byte[1024];
            in.read(buffer);

            // Skips byte 0, which seeds the key, and copies the 256-byte block into de.
            copyData(buffer, 1, de, 0, 256);

            // 首字节与0xAD异或得到解码用的key
            int key = buffer[0];
            // Makes the signed byte unsigned, e.g. -16 becomes 240 (0xF0), and 0xF0 ^ 0xAD gives
            // the key 0x5D.
            if (key < 0) key += 256;
            key ^= 0xAD;

            int tbuf[] = new int[256];
            // XOR with the same key undoes the XOR done in SaveUserInfo, restoring both the length
            // bytes and the field bytes.
            for (int i = 0; i < 256; i++) {
                tbuf[i] = de[i];
                if (tbuf[i] < 0) tbuf[i] += 256;
                tbuf[i] ^= key;
                de[i] = (byte)tbuf[i];
            }

            //姓名:0
            String name = CharToString(de, 1, de[0]);

            //昵称:33
            String nickName = CharToStringGBK(de, 33 + 1, de[33]);

            //公司全称:50
            String companyFullName = CharToStringGBK(de, 50 + 1, de[50]);

            //公司简称:67
            String companyShortName = CharToStringGBK(de, 67 + 1, de[67]);

            //职务:84
            String job = CharToStringGBK(de, 84 + 1, de[84]);

            //电话:117
            String phone = CharToString(de, 117 + 1, de[117]);

            //一行电话:129
            String phoneOne = CharToStringGBK(de, 129 + 1, de[129]);

            //二行电话:139
            String phoneTwo = CharToStringGBK(de, 139 + 1, de[139]);

            //邮箱:169
            String email = CharToString(de, 169 + 1, de[169]);

            //微信号:190
            String wx = CharToString(de, 190 + 1, de[190]);

            // Fields are joined with no separator, and job comes before the company short name,
            // unlike the stored order.
            rets = name + nickName + companyFullName + job + companyShortName +
                    phone + phoneOne + phoneTwo + email + wx;

        } catch (Exception err) {
            err.printStackTrace();
        }
        return rets;
    }
    /**
     * 保存所有用户输入的信息
     */
    public int SaveUserInfo(String[] item) {
        File sdPath = new File("/sdcard/data", "User");
        if (!sdPath.exists()) {
            if (!sdPath.mkdirs()) {
                return -1;
            }
        }

        // buf becomes the file: byte 0 seeds the key, bytes 1 to 256 hold the XORed block and the
        // rest stay random; temp starts as a copy, so unused field bytes are random too.
        byte[] buf = new byte[2048];
        byte[] temp = new byte[2048];

        Random r= new Random();
        for(int i = 0;i<buf.length;i++){
            // nextInt(255) yields 0 to 254.
            buf[i] = (byte)r.nextInt(255);
            temp[i] = buf[i];
        }
        int key = buf[0];
        if(key < 0) key += 256;
        // Same derivation as ReadUserInfo, so the reader gets the key back from buf[0].
        key ^= 0xAD;

        try {

            //姓名:0
            byte[] bb = fit(item[0], "UTF-8", 32);
            // item needs at least ten non-null entries; a null entry makes fit throw
            // NullPointerException, which this catch does not handle.
            temp[0] = (byte)bb.length;
            copyData(bb, 0, temp, 1, bb.length);

            //昵称:33
            bb = fit(item[1], "GBK", 16);

            temp[33] = (byte)bb.length;
            copyData(bb, 0, temp, 33 + 1, bb.length);

            //公司全称:50
            bb = fit(item[2], "GBK", 16);
            temp[50] = (byte)bb.length;
            copyData(bb, 0, temp, 50 + 1, bb.length);

            //公司简称:67
            bb = fit(item[3], "GBK", 16);
            temp[67] = (byte)bb.length;
            copyData(bb, 0, temp, 67 + 1, bb.length);

            //职务:84
            bb = fit(item[4], "GBK", 32);
            temp[84] = (byte)bb.length;
            copyData(bb, 0, temp, 84 + 1, bb.length);

            //电话:117
            bb = fit(item[5], "UTF-8", 11);
            temp[117] = (byte)bb.length;
            copyData(bb, 0, temp, 117 + 1, bb.length);

            //一行电话:129
            bb = fit(item[6], "GBK", 9);
            temp[129] = (byte)bb.length;
            copyData(bb, 0, temp, 129 + 1, bb.length);

            //二行电话:139
            bb = fit(item[7], "GBK", 29);
            temp[139] = (byte)bb.length;
            copyData(bb, 0, temp, 139 + 1, bb.length);

            //邮箱:169
            bb = fit(item[8], "UTF-8", 20);
            temp[169] = (byte)bb.length;
            copyData(bb, 0, temp, 169 + 1, bb.length);

            //微信号:190
            bb = fit(item[9], "UTF-8", 65);
            temp[190] = (byte)bb.length;
            copyData(bb, 0, temp, 190 + 1, bb.length);


            int tbuf[] = new int[256];
            for(int i = 0;i<256;i++) {
                tbuf[i] = temp[i];
                if (tbuf[i] < 0) tbuf[i] += 256;
                tbuf[i] ^= key;
                temp[i] = (byte)tbuf[i];
            }

            // The block lands in buf[1..256], right after the key seed.
            copyData(temp, 0, buf, 1, 256);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String fname = sdPath.getPath() + File.separator + "UserInfo.config";//建立文件
        File userFile = new File(fname);
        // Writes all 2048 bytes, replacing any earlier file.
        try (FileOutputStream out = new FileOutputStream(userFile)) {
            out.write(buf);
        } catch (Exception err) {
            return -1;
        }
        return 0;
    }

    /**
     * 字段按字符集的字节，长于字段的位置时去掉末尾的字
     */
    byte[] fit(String text, String charName, int size) throws UnsupportedEncodingException {
        // Drops one character from the end until the encoded length fits size; a three-character
        // Chinese name is 9 UTF-8 bytes, and with size 6 it keeps its first two characters.
        byte[] b = text.getBytes(charName);
        while (b.length > size) {
            text = text.substring(0, text.length() - 1);
            b = text.getBytes(charName);
        }
        return b;
    }

    /**
     * Decodes length bytes from start as UTF-8 and returns null only if the charset is
     * unsupported.
     */
    public String CharToString(byte[] buffer, int start, int length) {
        String rets = null;
        String charName = "UTF-8";
        byte[] data = new byte[length];
        copyData(buffer, start, data, 0, length);
        try {
            rets = new String(data, charName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rets;
    }

    /**
     * Same as CharToString, but decodes as GBK for the fields saved in GBK.
     */
    public String CharToStringGBK(byte[] buffer, int start, int length) {
        String rets = null;
        String charName = "GBK";
        byte[] data = new byte[length];
        copyData(buffer, start, data, 0, length);
        try {
            rets = new String(data, charName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rets;
    }

    /**
     * Copies len bytes from bsrc starting at srce to bdes starting at des, with no checks beyond
     * the arrays' own bounds.
     */
    void copyData(byte[] bsrc, int srce,
                         byte[] bdes, int des,
                         int len){
        for(int i = 0;i<len;i++)
            bdes[i + des] = bsrc[i + srce];
    }
}
