/*
 * Encrypts and decrypts data with AES using a key built from the static sKey string, in two
 * families: the instance methods use CBC with PKCS5 padding and an IV spec, and the static NOIV
 * methods use ECB with PKCS7 padding and no IV. Ciphertext travels as Base64 text, and
 * aesEncryptToBase64 adds a second Base64 layer that aesDecryptAesBase64 strips before the normal
 * decrypt path. Instances come from getInstance, which builds the key and IV once, while the
 * static methods reread sKey on every call. Failures are swallowed and surface as null results or
 * unchanged input.
 */
package com.eldavo.cn.Utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	/**
	 * Transformation string handed to Cipher.getInstance by both private CBC helpers.
	 */
	private final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding"; //AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
	/**
	 * Read only by the iv field initializer, so it must hold its final value before the first
	 * instance is built.
	 */
	private static String ivParameter = ""; //偏移量 当模式为CBC必须填充偏移量

	/**
	 * Public and mutable: the constructor copies it once into skforAES, but encryptNOIV and
	 * decryptNOIV read it on every call, so changing it after getInstance affects only the static
	 * ECB methods.
	 */
	public static String sKey = "YOUR_AES_KEY_16B"; //加密密钥
    /**
     * Stays null if the key bytes can't be produced, and then every CBC call fails inside its try
     * and returns null.
     */
    private SecretKeySpec skforAES = null;
    private byte[] iv = ivParameter.getBytes(); //为了防止穷举，设计此向量
    private IvParameterSpec IV; //加密算法的参数接口，IvParameterSpec是它的一个实现
    /**
     * volatile so a thread that sees a non-null reference in getInstance's unlocked check also
     * sees the fully built object.
     */
    private static volatile AES instance;


    /**
     * 构造方法，初始化密钥和向量
     */
    public AES() {
        try {
            // With ASCII each character gives one byte, so the string's length sets the key size;
            // Cipher.init rejects sizes other than 16, 24 or 32 bytes, which the helpers turn into
            // null.
            byte[] enCodeFormat = sKey.getBytes("ASCII");//获取密钥字符串的ASCII码
            skforAES = new SecretKeySpec(enCodeFormat, "AES");// 生成加密解密需要的Key
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IV = new IvParameterSpec(iv);//使用CBC模式，需要一个向量iv，可增加加密算法的强度
    }


    /**
     * 返回单例模式的对象
     *
     * @return
     */
    public static AES getInstance() {
        // Double-checked locking: the second check inside the lock stops two threads that both
        // passed the first check from each building an instance.
        if (instance == null) {
            synchronized (AES.class) {
                if (instance == null)
                    instance = new AES();
            }
        }
        return instance;
    }

    /**
     * 加密方法
     *
     * @return 返回加密后的数据
     */
    public String encrypt(byte[] data) {
        return Base64Encoder.encode(encrypt(CIPHERMODEPADDING, skforAES, IV, data));
    }

    /**
     * 加密后做两次Base64编码
     *
     * @param data
     * @return
     */
    public String aesEncryptToBase64(byte[] data) {
        // The first layer is the same text encrypt returns; its bytes are then encoded again with
        // Base64Util, so only aesDecryptAesBase64 can read the result.
        String base64str= Base64Encoder.encode(encrypt(CIPHERMODEPADDING, skforAES, IV, data));
        return Base64Util.encode(base64str.getBytes());
    }

    /**
     * 解密函数,public
     *
     * @return
     */
    public String aesDecryptAesBase64(String data) {
        // Base64Util peels the outer layer back to the inner Base64 text, which decrypt then
        // decodes and deciphers.
        return decrypt(Base64Util.decode(data, "utf-8"));
    }

    /**
     * 解密函数,public
     *
     * @return
     */
    public String decrypt(String data) {
        byte[] cipherBytes = Base64Decoder.decodeToBytes(data);
        byte[] plain = decrypt(CIPHERMODEPADDING, skforAES, IV, cipherBytes);
        // A null result means decryption failed; the bytes become text in the platform default
        // charset.
        return plain == null ? null : new String(plain);
    }

    /**
     * 加密方法，private ，加后返回密文
     */
    private byte[] encrypt(String padding, SecretKey key, IvParameterSpec iv, byte[] data) {
        byte[] encryptedData = null;
        try {
            // A fresh Cipher per call means no cipher state is shared between calls or threads.
            Cipher c = Cipher.getInstance(padding);
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            encryptedData = c.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as a bad key, IV or input, returns null instead of throwing, so
            // callers must check.
            return null;
        }
        return encryptedData;
    }

    /**
     * 解密方法，private ，解密后返回明文
     *
     * @param padding 算法说明,如AES/CBC/PKCS5Padding
     * @param key     密匙
     * @param iv      向量
     * @param data    密文
     * @return
     */
    private byte[] decrypt(String padding, SecretKey key, IvParameterSpec iv, byte[] data) {
        byte[] decryptedData = null;
        try {
            Cipher c = Cipher.getInstance(padding);
            c.init(Cipher.DECRYPT_MODE, key, iv);
            decryptedData = c.doFinal(data);
        } catch (Exception e) {
            // A wrong key or damaged padding likewise yields null.
            return null;
        }
        return decryptedData;
    }


    /**
     * 加密函数(encryptNOIV + decryptNOIV为没有加偏移量的加解密函数)
     * @param content
     * @return
     */
    public static String encryptNOIV(String content) {
        try {

            byte[] bytes = content.getBytes();
            // Unlike the constructor, this encodes sKey in the default charset, and ECB needs no
            // IV.
            byte[] encrypt = AES_ECB_Encrypt(bytes, sKey.getBytes());
            return bytesToBase64(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try throws, for example on null content, so the input comes back
        // as given.
        return content;
    }

    /**
     *解密函数
     * @param content 待解密内容
     * @return 解密后的内容
     */
    public static String decryptNOIV(String content) {
        if (UIUtils.isEmpty(content)) return "";
        try {
            byte[] encrypt = base64ToBytes(content);
            byte[] decrypt = AES_ECB_Decrypt(encrypt, sKey.getBytes());
            // If AES_ECB_Decrypt failed and returned null, building the String throws, the catch
            // runs and content keeps the input, so a failed decrypt returns the ciphertext
            // unchanged.
            content=new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content+"";
    }

    /**
     *AES加密（ECB模式）
     * @param input 待加密的明文byte[]数据
     * @param key 密钥
     * @return 加密后的byte[]数据
     */
    private static byte[] AES_ECB_Encrypt(byte[] input, byte[] key) {
        try {
            SecretKeySpec secKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES解密（ECB模式）
     * @param input 加密后的byte[]数据
     * @param key 密钥
     * @return 解密后的byte[]原始明文数据
     */
    private static byte[] AES_ECB_Decrypt(byte[] input, byte[] key) {
        try {
            SecretKeySpec secKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * base64字符串转byte[]
     *
     * @param input base64字符串
     * @return 解码后的数据
     */
    public static byte[] base64ToBytes(String input) throws Exception {
        return Base64Decoder.decodeToBytes(input);
    }

    /**
     * byte[]转base64字符串
     *
     * @param input 原始数据
     * @return 编码后的base64字符串
     */
    public static String bytesToBase64(byte[] input) throws Exception {
        return Base64Encoder.encode(input);
    }

}
