/*
 * Names of game-side methods: each constant overrides getName to return the string used as the
 * target method name, which is not always the constant's name; e.g. AvPlaySuccess gives closeAv.
 */
package com.cz.sdk.game;

public enum UnityAction {
    LoginSuccess {
        public String getName() {
            return "LoginSuccess";
        }
    },

    PaySuccess {
        public String getName() {
            return "PaySuccess";
        }
    },

    PayFail {
        public String getName() {
            return "PayFail";
        }
    },

    NewHeadUpload {
        public String getName() {
            return "NewHeadUpload";
        }
    },
    ChangeAccount {
        public String getName() {
            return "ChangeAccount";
        }
    },

    AvPlaySuccess {
        public String getName() {
            return "closeAv";
        }
    },

    ShareSuccess {
        public String getName() {
            return "shareSuccess";
        }
    },

    FinishSuccess {
        public String getName() {
            return "FinishSuccess";
        }
    },

    GetPayInfoSuccess {
        public String getName() {
            return "getPayInfoSuccess";
        }
    },

    LogOut {
        public String getName() {
            return "LogOut";
        }
    },

    GameExit {
        public String getName() {
            return "GameExit";
        }
    },

    RefreshBindAccout {
        public String getName() {
            return "RefreshBindAccout";
        }
    },

    /**
     * callGame passes this name to UnitySendMessage as the method to invoke on the MainCamera
     * object, so it must match the game script's method name exactly.
     */
    sdkCallBack {
        public String getName() {
            return "sdkCallBack";
        }
    };

    /**
     * Abstract, so every constant must supply its own name, and a new constant without an override
     * does not compile.
     */
    public abstract String getName();
}
