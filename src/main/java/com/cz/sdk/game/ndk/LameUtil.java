package com.cz.sdk.game.ndk;

/**
 * Static front for native methods; the comments below describe the call order: init, encode,
 * flush, then close.
 */
public class LameUtil {

    /**
     * 初始化编码器
     *
     * @param inSampleRate  采样率 inSampleRate
     * @param outSampleRate 输出采样率 outSampleRate
     * @param channels      声道数 channel
     * @param bitrate       比特率 kb单位 比如128*1024  可以高一点
     */
    public static void init(int inSampleRate, int outSampleRate, int channels, int bitrate) {
        // Defaults quality to 7, the fast, lower-quality end of the 1 to 7 range described on the
        // full overload.
        init(inSampleRate, outSampleRate, channels, bitrate, 7);
    }

    /**
     * @param inSampleRate  采样率 inSampleRate
     * @param outSampleRate 输出采样率 outSampleRate
     * @param channels      声道数 channel
     * @param bitrate       比特率 kb单位 比如128*1024  可以高一点
     * @param quality       质量 1~7  7的话开始时是低质量快速编码 越往后越是高质量low
     */
    public static native void init(int inSampleRate, int outSampleRate, int channels, int bitrate, int quality);

    /**
     * 编码
     *
     * @param buffer_l 左声道
     * @param buffer_r 右声道
     * @param samples  采样的数据 数目  就是大小
     * @param mp3buf   mp3的缓冲
     * @return 编码后的大小
     */
    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    /**
     * 扫尾方法 编码后的 结束方法
     *
     * @param mp3buf
     * @return
     */
    public static native int flush(byte[] mp3buf);

    /**
     * 释放资源
     */
    public static native void close();

}
