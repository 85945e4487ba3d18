/*
 * Robolectric tests drive the shelf map and the screens it leads to, checking what the app shows
 * against the rows that backend.rows holds for each table. Each map test grants location
 * permission and records a last-known GPS position through the LocationManager shadow before the
 * map needs it; the test then waits on AMap markers and the camera. The map is reached from the
 * home tab, from the scan screen or by opening MapActivity directly. Tests that add rows of their
 * own remove them in finally, except the rack 1396 rows, which are added only when absent and are
 * left in place.
 */
package com.selletec.shareflowers.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.selletec.shareflowers.AppRun;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.MainActivity;
import com.selletec.shareflowers.activity.MapActivity;
import com.selletec.shareflowers.activity.MyGardenActivity;
import com.selletec.shareflowers.activity.SearchActivity;
import com.selletec.shareflowers.activity.ZxingActivity;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.activity.plant.PlantsInShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shelf map: markers from the backend, a shelf's pots, my garden and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppRun {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The location the phone last had (what the location stand-in reports). */
    private static void fixAt(double lat, double lng) {
        // The current time is set on the Location so it carries a timestamp; the shadow keeps it
        // as the GPS last-known location, which the tests below expect the map camera to centre
        // on.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void grantLocation() {
        // Both fine and coarse location are granted, so the check passes whichever of the two the
        // screen asks for.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static AMap mapOf(MapActivity map) {
        // The AMap comes from the MapView with id map, so markers and camera can be read straight
        // from the screen's map.
        return ((MapView) map.findViewById(R.id.map)).getMap();
    }

    private static View row(ListView list, int row) {
        // A row view is built from the adapter with no recycled view, so it can be read even when
        // the ListView has not laid out its rows.
        return list.getAdapter().getView(row, null, list);
    }

    /** "pots/places" of a shelf as the backend now holds it. */
    private static String numStr(int rackId) {
        // Both counts are taken when called, so rows other tests added are included; places are
        // all bases of the rack and pots are bases whose flowerpot_id is not 0, e.g. three bases
        // with one at 0 give "2/3".
        long places = backend.rows("bases").stream().filter(b -> b.get("rack_id").getAsInt() == rackId).count();
        long pots = backend.rows("bases").stream().filter(b -> b.get("rack_id").getAsInt() == rackId
                && b.get("flowerpot_id").getAsInt() != 0).count();
        return pots + "/" + places;
    }

    private static MapActivity openMap() {
        return open(new Intent(app(), MapActivity.class));
    }

    @Test
    public void homeTabMapShowsShelvesAndAMarkerOpensTheShelfPots() {
        grantLocation();
        fixAt(39.9087, 116.3975);
        MainActivity main = open(new Intent(app(), MainActivity.class));
        // Tapping the map tab starts MapActivity, which follow returns as the next screen.
        main.findViewById(R.id.map_layout).performClick();
        MapActivity map = follow(main);

        AMap aMap = mapOf(map);
        // At the default zoom only the shelf at the recorded position is on screen, so exactly one
        // marker is awaited.
        waitFor("the marker of the shelf at the fix", () -> aMap.getMapScreenMarkers().size() == 1);
        assertEquals(39.9087, aMap.getCameraPosition().target.latitude, 1e-9);
        // The map opens centred on the position at zoom level 17.
        assertEquals(17, aMap.getCameraPosition().zoom, 0);
        Marker marker = aMap.getMapScreenMarkers().get(0);
        assertEquals(39.9087, marker.getPosition().latitude, 1e-9);
        // zoomed out, every shelf has its marker
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        // After zooming out to level 12, the expected marker count is the number of rows in the
        // racks table.
        waitFor("one marker per shelf", () -> aMap.getMapScreenMarkers().size() == backend.rows("racks").size());

        // The tapped marker is the one seen at the start; the assertions below expect it to open
        // rack 1.
        aMap.performMarkerClick(marker);
        PlantsInShelfActivity pots = follow(map);
        String num = numStr(1);
        // The same "pots/places" text is expected in both the title and the count field.
        assertEquals(num, text(pots, R.id.title_right_text));
        assertEquals(num, text(pots, R.id.tvFlowerNum));
        assertEquals("人民公园东门花架", text(pots, R.id.tvLocation));
        ListView list = pots.findViewById(R.id.listview);
        // The number before the slash is the pot count, e.g. "2/3" gives 2, and the list is
        // expected to hold one row per pot.
        int onShelf = Integer.parseInt(num.substring(0, num.indexOf('/')));
        waitFor("the pots of shelf 1", () -> list.getAdapter().getCount() == onShelf);
    }

    @Test
    public void scanScreenOpensTheMapAndLocationNeedsPermission() {
        Bundle type = new Bundle();
        // businessType 0 is passed in the extras; with it the scan screen's right title reads
        // "进入地图" and opens the map.
        type.putInt("businessType", 0);
        ZxingActivity scan = open(new Intent(app(), ZxingActivity.class).putExtras(type));
        assertEquals("进入地图", text(scan, R.id.title_right_text));
        scan.findViewById(R.id.title_right_text).performClick();
        MapActivity map = follow(scan);

        // no permission yet: asked for, nothing loaded
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        // The requested permission array is kept so each simulated answer below reuses it with
        // request code 1.
        String[] asked = shadowOf(map).getLastRequestedPermission().requestedPermissions;
        map.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置里打开定位权限", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion shows the toast is raised again for the empty
        // result.
        ShadowToast.reset();
        map.onRequestPermissionsResult(1, asked, new int[0]); // the dialog dismissed
        assertEquals("请在设置里打开定位权限", ShadowToast.getTextOfLatestToast());

        // The position and the grant are set before the granted answer arrives, so the map locates
        // to 39.915, 116.404 and shows the marker of shelf 2.
        fixAt(39.915, 116.404);
        grantLocation();
        map.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        AMap aMap = mapOf(map);
        waitFor("the marker of shelf 2", () -> aMap.getMapScreenMarkers().size() == 1);
        assertEquals(116.404, aMap.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void aShelfWhoseImageFailsToLoadStillHasItsMarker() {
        // A rack whose cover image points at an upload path; the test expects its marker to appear
        // whether or not that image loads.
        JsonObject rack = row("{'address':'无图花架','latitude':39.95,'longitude':116.45,"
                + "'cover_image':'https://api.backend.example/upload/none.png'}");
        add("racks", rack);
        try {
            grantLocation();
            // The position equals the added rack's coordinates, so the single awaited marker is
            // that rack's.
            fixAt(39.95, 116.45);
            AMap aMap = mapOf(openMap());
            waitFor("the marker of the shelf", () -> aMap.getMapScreenMarkers().size() == 1);
        } finally {
            // The same object is removed, leaving the racks table as it was for later tests.
            backend.rows("racks").remove(rack);
        }
    }

    @Test
    public void cameraCentresOnTheFirstFixOnlyAndTheLocateButtonRecentres() {
        grantLocation();
        fixAt(39.9087, 116.3975);
        MapActivity map = openMap();
        AMap aMap = mapOf(map);
        // A camera latitude other than 0 shows the map has moved to the first position.
        waitFor("the first fix", () -> aMap.getCameraPosition().target.latitude != 0);

        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(39.915);
        later.setLongitude(116.404);
        later.setTime(System.currentTimeMillis());
        // A later position is delivered, and idling the main looper runs every pending update
        // before the camera is checked, so the unchanged latitude shows later positions do not
        // move the camera.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.9087, aMap.getCameraPosition().target.latitude, 1e-9);

        // The locate button moves the camera to the newest position, 39.915.
        map.findViewById(R.id.local_btn).performClick();
        assertEquals(39.915, aMap.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void shelfPotsOpenTheirPlantAndAnEmptyPotSaysSo() {
        // a shelf of its own: one pot with a plant, one empty pot (flower id 0)
        if (backend.rows("bases").stream().noneMatch(b -> b.get("rack_id").getAsInt() == 1396)) {
            // The guard keeps a second run against the same backend from adding the rows twice;
            // pot 13960 holds flower 5 and pot 13961 has flower 0.
            backend.rows("flowerpots").add(pot(13960, "竹编花盆", 5));
            backend.rows("flowerpots").add(pot(13961, "空花盆", 0));
            backend.rows("bases").add(base(13960, 13960));
            backend.rows("bases").add(base(13961, 13961));
        }
        Bundle bundle = new Bundle();
        // The shelf screen takes the rack id, the count text and the location through its extras.
        bundle.putInt("rackid", 1396);
        bundle.putString("numStr", "2/2");
        bundle.putString("location", "测试花架");
        PlantsInShelfActivity pots = open(new Intent(app(), PlantsInShelfActivity.class).putExtras(bundle));
        assertEquals("花架信息", text(pots, R.id.title_text));
        ListView list = pots.findViewById(R.id.listview);
        waitFor("the pots", () -> list.getAdapter().getCount() == 2);

        View plant = row(list, 0);
        assertEquals("竹编花盆", ((TextView) plant.findViewById(R.id.flowerpot_text)).getText().toString());
        assertEquals(View.VISIBLE, plant.findViewById(R.id.alias_text).getVisibility());
        plant.findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlantDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra id is the flower_id of the pot (5), not the pot's own id.
        assertEquals(5, detail.getExtras().getInt("id"));

        // The pot with flower 0 shows "无植物", hides the alias and answers a tap with a toast.
        View empty = row(list, 1);
        assertEquals("无植物", ((TextView) empty.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.alias_text).getVisibility());
        empty.findViewById(R.id.item_layout).performClick();
        assertEquals("此花盆无植物", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A flowerpots row; flowerId 0 marks a pot with no plant.
     */
    private static JsonObject pot(int id, String name, int flowerId) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("cover_image", "https://api.backend.example/img/pot1.png");
        p.addProperty("flower_id", flowerId);
        return p;
    }

    /**
     * A bases row on rack 1396; the MAC ends in id minus 13960, e.g. 13960 gives
     * "C8:FD:19:13:96:00" and 13961 gives "...:01".
     */
    private static JsonObject base(int id, int potId) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("no", "B" + id);
        b.addProperty("rack_id", 1396);
        b.addProperty("bluetooth_mac", "C8:FD:19:13:96:0" + (id - 13960));
        b.addProperty("flowerpot_id", potId);
        return b;
    }

    @Test
    public void mapOpensMyGarden() {
        grantLocation();
        MapActivity map = openMap();
        map.findViewById(R.id.garden_layout).performClick();
        Intent garden = shadowOf(app()).getNextStartedActivity();
        // The started intent is checked for MyGardenActivity first, then opened to read its
        // titles.
        assertEquals(MyGardenActivity.class.getName(), garden.getComponent().getClassName());
        MyGardenActivity gardenScreen = open(garden);
        assertEquals("我的花园", text(gardenScreen, R.id.title_text));
        assertEquals("管理封面", text(gardenScreen, R.id.title_right_text));
    }

    private static List<String> names(ListView results) {
        List<String> out = new ArrayList<>();
        // Header and footer views are skipped, e.g. one header, one footer and a count of 5 read
        // positions 1 to 3.
        for (int i = results.getHeaderViewsCount(); i < results.getAdapter().getCount() - results.getFooterViewsCount(); i++) {
            out.add(((TextView) row(results, i).findViewById(R.id.name_text)).getText().toString());
        }
        return out;
    }

    private static void search(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.search_edit);
        box.setText(keyword);
        // Setting the text and firing the IME search action runs the search the way the keyboard's
        // search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is taken as answered once the latest dialog is no longer showing.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapSearchListsThePlantsMatchingTheKeyword() {
        // A second plant whose name contains "月季", so the keyword search below must return two
        // names in order.
        JsonObject climbing = row("{'name':'藤本月季','scientific_name':'Rosa cv.','cover_image':'https://api.backend.example/img/rose.png'}");
        add("flowers", climbing);
        try {
            grantLocation();
            MapActivity map = openMap();
            map.findViewById(R.id.title_right_btn).performClick();
            SearchActivity search = follow(map);
            ListView results = search.findViewById(R.id.listview);
            // The search screen first lists every row of the flowers table.
            waitFor("every plant", () -> names(results).size() == backend.rows("flowers").size());
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());

            search(search, "月季");
            assertEquals(List.of("月季", "藤本月季"), names(results));
            search(search, "牡丹");
            // A keyword that matches no plant leaves the list empty.
            assertEquals(List.of(), names(results));
            search.findViewById(R.id.cancel_text).performClick();
            assertTrue(search.isFinishing());
        } finally {
            backend.rows("flowers").remove(climbing);
        }
    }
}
