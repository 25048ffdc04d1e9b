package com.brinelia.newswear;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void updateDeleteAndCountRows() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insert("[]", "[\"u\"]", "[\"i\"]", 5);
        db.insert("[]", "[]", "[]", 5);
        assertEquals(2, db.numberOfRows());
        db.update(1, "[\"feed\"]", "[\"image\"]", "[\"url\"]");
        Cursor rs = db.getData(1);
        rs.moveToFirst();
        assertEquals("[\"feed\"]", rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_CONTENT)));
        assertEquals("[\"image\"]", rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_IMAGES)));
        assertEquals("[\"url\"]", rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_URLS)));
        rs.close();
        assertEquals(1, (int) db.delete(2));
        assertEquals(0, (int) db.delete(2));
        assertEquals(1, db.numberOfRows());
        db.deleteAll();
        assertEquals(0, db.numberOfRows());
    }
}
