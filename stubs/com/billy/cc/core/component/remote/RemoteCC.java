// Stand-in for the CC component bus (not served): a call's component, action and params, carried in an Intent.
package com.billy.cc.core.component.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.billy.cc.core.component.CC;

import java.util.HashMap;
import java.util.Map;

public class RemoteCC implements Parcelable {
    private final String actionName;
    private final Map<String, Object> params;

    public RemoteCC(CC cc) {
        this(cc.getActionName(), new HashMap<>(cc.getParams()));
    }

    private RemoteCC(String actionName, Map<String, Object> params) {
        this.actionName = actionName;
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Params travel as Parcel values: strings, numbers, Parcelables, Serializables, lists and maps of them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeMap(params);
    }

    public static final Creator<RemoteCC> CREATOR = new Creator<RemoteCC>() {
        @Override
        @SuppressWarnings("unchecked")
        public RemoteCC createFromParcel(Parcel source) {
            String action = source.readString();
            HashMap<String, Object> params = new HashMap<>();
            source.readMap(params, RemoteCC.class.getClassLoader());
            return new RemoteCC(action, params);
        }

        @Override
        public RemoteCC[] newArray(int size) {
            return new RemoteCC[size];
        }
    };
}
