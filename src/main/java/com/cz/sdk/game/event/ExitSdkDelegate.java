/*
 * Callback interface with a single hook for returning to the game.
 */
package com.cz.sdk.game.event;

public interface ExitSdkDelegate {

    /**
     * 返回游戏
     */
    void onBackToGame();

}
