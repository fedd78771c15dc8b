/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one fixed key and
 * IV in both directions. encrypt turns UTF-8 text into Base64 and then URL-encodes the result.
 * decrpty_new undoes those steps in reverse order and passes the bytes to decrypt. Both string
 * methods catch every failure, print the stack trace and return null.
 */
package com.galvemex.car_treasure.internet.net_encrypt;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Description: 与后台服务器交互数据的加密与解密
 */
public class Des {
	// 密匙 
    private final static String DES = "DES"; 
    private static final String Key = "YOUR_DES_KEY"; 
    /**
     * DES has an 8-byte block, so this string must give exactly 8 bytes or cipher.init rejects the
     * IV.
     */
    private static final String IV = "97536841";

    /**
     * Each call builds a new key factory, key and cipher, so calls share no cipher state.
     */
    public static String encrypt(String datasource) {
        String s = null;
        try {
            //创建一个DESKeySpec对象
            DESKeySpec desKey = new DESKeySpec(Key.getBytes());
            //创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            //将DESKeySpec对象转换为SecretKey对象
            SecretKey securekey = keyFactory.generateSecret(desKey);
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
            //真正开始加密操作
            byte[] baResult = cipher.doFinal(datasource.getBytes("UTF-8"));
            // Base64.DEFAULT adds line breaks and a trailing newline, and URL encoding then
            // escapes them along with +, / and =.
            s=new String(Base64.encode(baResult, Base64.DEFAULT));
            return  URLEncoder.encode(s, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a null input that throws on getBytes, makes the method return
            // null.
            s = null;
        }
        return s;
    }
  
    /** 
     * Description 根据键值进行解密 
     * @param src 数据源 
     * @throws Exception 
     */ 
    public static byte[] decrypt(byte[] src) throws Exception { 
        // 从原始密匙数据创建DESKeySpec对象 
        DESKeySpec dks = new DESKeySpec(Key.getBytes()); 
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成 
        // 一个SecretKey对象 
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES); 
        SecretKey securekey = keyFactory.generateSecret(dks);
         

        // Cipher对象实际完成解密操作 
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Uses the same key and IV as encrypt, so only data produced that way decrypts here.
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
        // 用密匙初始化Cipher对象 
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
 
        // 真正开始解密操作 
        return cipher.doFinal(src); 
    }

    public static String decrpty_new(String source) {
        String ret=null;
        try {
            // URL decoding comes first, then Base64 decoding, the reverse of encrypt's last two
            // steps.
            byte[] bt = Base64.decode(URLDecoder.decode(source, "UTF-8"), Base64.DEFAULT);
            byte[] nbt = decrypt(bt);
            // Decodes with the platform default charset; encrypt used UTF-8, which is also
            // Android's default.
            ret = new String(nbt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
