/*
 * Holds one promoted game's id, page url, title, icon and ad image urls and screen orientation.
 * Gson's SerializedName maps each field to a JSON key, and the Parcelable form lets a game pass
 * between Android components. Two games are equal only when they have the same id and the same
 * url, while the hash uses only the id, so equal games always hash alike.
 */
package com.fenvaro.promotiongame.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Game implements Parcelable {

    @SerializedName("id")
    public int mId;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("iconUrl")
    public String mIconUrl;

    @SerializedName("adUrl")
    public String mAdUrl;

    @SerializedName("orientation")
    public int mOrientation;

    public Game(int id, @Orientation int orientation) {
        this.mId = id;
        this.mOrientation = orientation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Game)) {
            return false;
        }
        Game game = (Game) obj;
        // TextUtils.equals treats two null urls as equal, so two games with id 7 and no url
        // compare equal.
        return TextUtils.equals(game.getUrl(), getUrl()) && game.getId() == getId();
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getId() {
        return mId;
    }

    @Orientation
    public int getOrientation() {
        return mOrientation;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int hashCode() {
        // Hashing the boxed id gives the id itself, so id 42 hashes to 42.
        return Integer.valueOf(getId()).hashCode();
    }

    public void setAdUrl(String adUrl) {
        mAdUrl = adUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setOrientation(@Orientation int orientation) {
        mOrientation = orientation;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Game(Parcel) exactly, because a parcel
        // carries no field names; swapping two strings would silently put the title in the url.
        dest.writeInt(this.mId);
        dest.writeString(this.mUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mAdUrl);
        dest.writeInt(this.mOrientation);
    }

    public Game(Parcel in) {
        this.mId = in.readInt();
        this.mUrl = in.readString();
        this.mTitle = in.readString();
        this.mIconUrl = in.readString();
        this.mAdUrl = in.readString();
        this.mOrientation = in.readInt();
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    /**
     * Source retention drops this marker at compile time, so it checks nothing at run time; the
     * intended values are the two constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * Orientation value 0 means portrait and 1 means landscape.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
}
