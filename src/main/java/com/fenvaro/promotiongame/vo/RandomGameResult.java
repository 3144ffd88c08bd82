/*
 * Gson target for a response whose "data" array becomes the game list and whose "head" object
 * carries a status code and message; a field stays null when its key is absent.
 */
package com.fenvaro.promotiongame.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RandomGameResult {

    @SerializedName("data")
    public List<Game> mGameList;

    @SerializedName("head")
    public Head mHead;

    public List<Game> getGameList() {
        return mGameList;
    }

    public Head getHead() {
        return mHead;
    }

    public void setGameList(List<Game> gameList) {
        mGameList = gameList;
    }

    public void setHead(Head head) {
        mHead = head;
    }

    /**
     * Status part of the response; Gson fills both fields from the "code" and "msg" keys, and the
     * constructor can also set them directly.
     */
    public static class Head {

        @SerializedName("code")
        public int mCode;

        @SerializedName("msg")
        public String mMsg;

        public Head(int code, String msg) {
            mCode = code;
            mMsg = msg;
        }

        public int getCode() {
            return mCode;
        }

        public String getMsg() {
            return mMsg;
        }

        public void setCode(int code) {
            mCode = code;
        }

        public void setMsg(String msg) {
            mMsg = msg;
        }
    }
}
