// Stand-in for SnappyDB's DBFactory: opens the key-value store kept in the app's files folder.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {
    private DBFactory() {
    }

    public static DB open(Context context, String dbName) throws SnappydbException {
        return new DB(new File(context.getFilesDir(), dbName));
    }
}
