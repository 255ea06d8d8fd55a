/*
 * Checks that a hall reply parsed from JSON by Gson keeps its values after it is written to a
 * Parcel and read back through GameGroup.CREATOR. The single test builds a reply with one list
 * holding one game, round-trips it and compares the fields it reads back.
 */
package com.lannoria.launcher.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hall's game list is parsed by Gson and handed between components as a Parcel: every
 * field has to come back in its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameGroupTest {

    @Test
    public void hallReplySurvivesParcel() {
        String json = "{\"ret\":1,\"data\":[{\"name\":\"hot\",\"count\":1,\"logoUrl\":\"l\","
                + "\"games\":[{\"gameId\":7,\"gameName\":\"g\",\"version\":3,\"tag\":2,"
                + "\"packageName\":\"p\",\"className\":\"c\"}]}]}";
        GameGroup group = new Gson().fromJson(json, GameGroup.class);

        Parcel parcel = Parcel.obtain();
        group.writeToParcel(parcel, 0);
        // The write leaves the position at the end; rewinding to 0 makes createFromParcel read
        // from the first byte written.
        parcel.setDataPosition(0);
        GameGroup copy = GameGroup.CREATOR.createFromParcel(parcel);

        assertEquals(1, copy.getRet());
        GameList list = copy.getData().get(0);
        assertEquals("hot", list.getName());
        GameItem item = list.getGames().get(0);
        assertEquals(7, item.getGameId());
        assertEquals(3, item.getVersion());
        assertEquals(2, item.getTag());
        assertEquals("p", item.getPackageName());
        assertEquals("c", item.getClassName());
    }
}
