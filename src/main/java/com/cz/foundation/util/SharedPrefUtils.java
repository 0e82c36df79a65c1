/*
 * Reads and writes typed values in one private SharedPreferences file named by
 * DEFAULT_TRACE_FILE_NAME, and stores whole Serializable objects as Base64 text in a separate
 * preferences file for each class. The write overloads save with commit, which writes
 * synchronously, while remove and clean use apply, which writes to disk in the background.
 * saveObject and getObj take no Context and use QlApplication.context instead. They use the
 * object's simple class name as both file name and key, so getObj must be given that same simple
 * name. When a key is absent, the read methods return 0, false or the empty string, unless the
 * caller passes a default.
 */
package com.cz.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cz.foundation.QlApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences操作类
 */
@SuppressWarnings("unused")
public class SharedPrefUtils {

    /**
     * Preferences file used by every typed read, write, remove and clean; objects from saveObject
     * are kept in other files.
     */
    private final static String DEFAULT_TRACE_FILE_NAME = "YaZhaiTraceFileName";

    public static void write(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static void write(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void write(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void write(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int readInt(Context context, String dataName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 looks the same as absence; the three-argument
        // overload takes another default. A key stored with a different type makes getInt throw
        // ClassCastException.
        return sharedPreferences.getInt(dataName, 0);
    }

    public static int readInt(Context context, String dataName, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(dataName, defaultValue);
    }

    public static long readLong(Context context, String dataName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns 0L.
        return sharedPreferences.getLong(dataName, 0);
    }

    public static boolean readBoolean(Context context, String dataName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns false, which matches a stored false.
        return sharedPreferences.getBoolean(dataName, false);
    }

    public static boolean readBoolean(Context context, String dataName, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(dataName, defaultValue);
    }

    public static String readString(Context context, String dataName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns the empty string, not null; pass null as defaultValue to the
        // overload below to detect absence.
        return sharedPreferences.getString(dataName, "");
    }

    public static String readString(Context context, String dataName, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(dataName, defaultValue);
    }

    public static void remove(Context context, String dataName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(dataName);
        // apply returns at once and writes in the background, unlike the commit calls in the write
        // methods.
        editor.apply();
    }

    public static void clean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DEFAULT_TRACE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears every key in this file only; the per-class files written by saveObject are not
        // touched.
        editor.clear();
        editor.apply();
    }

    /**
     * 存储对象，（值不一定非的是实体，但是类名和键需要相同）
     */
    public static void saveObject(Serializable object) {
        // Any failure, such as a field inside the object that is not Serializable, is caught,
        // logged and the save is skipped without telling the caller.
        try {
            // 保存对象
            SharedPreferences.Editor sharedata = QlApplication.context.getSharedPreferences(object.getClass().getSimpleName(), Context.MODE_PRIVATE).edit();
            //创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //然后通过writeObject方法将对象写进
            oos.writeObject(object);
            //最后，通过Base64编码转换位字符串
            String objectVal = Base64.encode(baos.toByteArray());
            // File name and key are both getSimpleName(); e.g. saving an instance of a class named
            // User writes key "User" into file "User", and two classes with the same simple name
            // in different packages use the same slot.
            sharedata.putString(object.getClass().getSimpleName(), objectVal);
            // 完成提交
            sharedata.commit();
        } catch (Exception e) {
            ZCLog.e("保存对象发生错误：" + e.toString());
        }
    }

    /**
     * 获取对象（键）
     */
    public static Object getObj(String key) {
        Object object = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            SharedPreferences sharedata;
            sharedata = QlApplication.context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // The key is read from a file of the same name, matching how saveObject writes it;
            // null means nothing was ever saved under it.
            String productBase64 = sharedata.getString(key, null);
            if (productBase64 == null) {
                return null;
            }
            //读取字节
            byte[] base64 = Base64.decode(productBase64);
            //封装到字节流
            bais = new ByteArrayInputStream(base64);
            //再次封装
            ois = new ObjectInputStream(bais);
            //读取对象

            object = ois.readObject();
        } catch (Exception e) {
            //发现错误则把存储也清除
            ZCLog.e("对象取出异常:" + e.toString());
            // Any failure while decoding or deserializing clears the whole file for this key, so
            // later calls return null instead of failing again.
            SharedPreferences sharedata = QlApplication.context.getSharedPreferences(key, Context.MODE_PRIVATE);
            sharedata.edit().clear().commit();
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                ZCLog.e("流关闭异常:" + e.toString());
            }
        }
        // Null when nothing was stored or reading failed; callers must cast the result to the type
        // they saved.
        return object;
    }

}
