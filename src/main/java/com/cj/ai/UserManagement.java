package com.cj.ai;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class UserManagement {
    public String ReadUserName() {
        String rets = "";
        File sdPath = new File("/sdcard/data", "User");
        if (!sdPath.exists()) {
            return "12345678901";
        }

        String fname = sdPath.getPath() + File.separator + "UserName.txt";
        try {
            String charName = "UTF-8";
            byte buffer[] = new byte[256];
            FileInputStream in = new FileInputStream(fname);
            in.read(buffer);
            in.close();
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
        try {
            FileOutputStream out = new FileOutputStream(userFile);
            byte b[] = name.getBytes();
            out.write(b);
            out.close();
        } catch (Exception err) {
        }
        return 0;
    }

    /**
     * 返回存储的所有的信息
     */
    public String ReadUserInfo() {
        String rets = "";
        File sdPath = new File("/sdcard/data", "User");//建立文件路径
        if (!sdPath.exists()) {
            return "12345678901";
        }

        String fname = sdPath.getPath() + File.separator + "UserInfo.config";//建立文件
        try {
            byte buffer[] = new byte[1024];
            byte de[] = new byte[1024];
            FileInputStream in = new FileInputStream(fname);
            in.read(buffer);
            in.close();

            copyData(buffer, 1, de, 0, 256);

            // 首字节与0xAD异或得到解码用的key
            int met = buffer[0];
            if (met < 0) met += 256;
            met ^= 0xAD;

            int tbuf[] = new int[256];
            for (int i = 0; i < 256; i++) {
                tbuf[i] = de[i];
                if (tbuf[i] < 0) tbuf[i] += 256;
                tbuf[i] ^= met;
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

            //一行电话:126
            String phoneOne = CharToStringGBK(de, 126 + 1, de[126]);

            //二行电话:136
            String phoneTwo = CharToStringGBK(de, 136 + 1, de[136]);

            //邮箱:169
            String email = CharToString(de, 169 + 1, de[169]);

            //微信号:190
            String wx = CharToString(de, 190 + 1, de[190]);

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

        byte[] buf = new byte[2048];
        byte[] temp = new byte[2048];

        Random r= new Random();
        for(int i = 0;i<buf.length;i++){
            buf[i] = (byte)r.nextInt(255);
            temp[i] = buf[i];
        }
        int met = buf[0];
        if(met < 0) met += 256;
        met ^= 0xAD;

        try {

            //姓名:0
            temp[0] = (byte)item[0].length();
            copyData(item[0].getBytes(), 0, temp, 1, item[0].length());

            //昵称:33
            byte[] bb = item[1].getBytes("GBK");

            temp[33] = (byte)bb.length;
            copyData(bb, 0, temp, 33 + 1, bb.length);

            //公司全称:50
            bb = item[2].getBytes("GBK");
            temp[50] = (byte)bb.length;
            copyData(bb, 0, temp, 50 + 1, bb.length);

            //公司简称:67
            bb = item[3].getBytes("GBK");
            temp[67] = (byte)bb.length;
            copyData(bb, 0, temp, 67 + 1, bb.length);

            //职务:84
            bb = item[4].getBytes("GBK");
            temp[84] = (byte)bb.length;
            copyData(bb, 0, temp, 84 + 1, bb.length);

            //电话:117
            temp[117] = (byte)item[5].length();
            copyData(item[5].getBytes(), 0, temp, 117 + 1, item[5].length());

            //一行电话:126
            bb = item[6].getBytes("GBK");
            temp[126] = (byte)bb.length;
            copyData(bb, 0, temp, 126 + 1, bb.length);

            //二行电话:136
            bb = item[7].getBytes("GBK");
            temp[136] = (byte)bb.length;
            copyData(bb, 0, temp, 136 + 1, bb.length);

            //邮箱:169
            temp[169] = (byte)item[8].length();
            copyData(item[8].getBytes(), 0, temp, 169 + 1, item[8].length());

            //微信号:190
            temp[190] = (byte)item[9].length();
            copyData(item[9].getBytes(), 0, temp, 190 + 1, item[9].length());


            int tbuf[] = new int[256];
            for(int i = 0;i<256;i++) {
                tbuf[i] = temp[i];
                if (tbuf[i] < 0) tbuf[i] += 256;
                tbuf[i] ^= met;
                temp[i] = (byte)tbuf[i];
            }

            copyData(temp, 0, buf, 1, 256);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String fname = sdPath.getPath() + File.separator + "UserInfo.config";//建立文件
        File userFile = new File(fname);
        try {
            FileOutputStream out = new FileOutputStream(userFile);
            out.write(buf);
            out.close();
        } catch (Exception err) {

        }
        return 0;
    }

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

    void copyData(byte[] bsrc, int srce,
                         byte[] bdes, int des,
                         int len){
        for(int i = 0;i<len;i++)
            bdes[i + des] = bsrc[i + srce];
    }
}
