/*
 * Callback interface for the exit flow, with NULL as a shared implementation that does nothing.
 */
package com.cz.sdk.game.event;

/**
 * 游戏退出监听
 *
 */
public interface GameExitDelegate {

    /**
     * 用户点击了退出游戏，之后平台SDK执行退出时调用此函数，表示相关设置已经完成
     *
     * @param force 是否强制退出
     * @param delegate 如果游戏完成了相应设置，调用此对象
     */
    void onExitSuccess(boolean force, GameExitDelegate delegate);


    /**
     * Ignores both arguments. It can be passed wherever a delegate is required but no reaction to
     * exit is wanted.
     */
    public static final GameExitDelegate NULL = new GameExitDelegate() {
        @Override
        public void onExitSuccess(boolean force, GameExitDelegate delegate) {

        }
    };
}
