/*
 * Robolectric tests drive the address list, the add and edit form with its region picker, the
 * list's checkout mode and the credit screen. Before each test, signUp registers a user and keeps
 * that user's address rows from ServiceStandIn in addresses. keep() appends fixture rows to that
 * list before a screen loads, and assertions read it back after a save, so the tests rely on it
 * being the list the service itself reads and writes.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtevio.live.activity.AddressActivity;
import com.obtevio.live.activity.EditAddressActivity;
import com.obtevio.live.activity.PersonalCreditActivity;
import com.obtevio.live.activity.PersonalMainActivity;
import com.obtevio.live.info.AddressInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.service.ServiceStandIn;

/** The address list, adding and editing an address, credit. */
public class AccountAddressTest extends AppTest {
    private List<Map<String, Object>> addresses;

    @Before
    public void signUp() {
        registerUser("13700000001", "secret1");
        addresses = ServiceStandIn.rows(service.addresses, service.user("13700000001"));
    }

    /**
     * The decor view lets text, item and itemCount, which take a View, search the whole window.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** An address as the service keeps it, put in place as a fixture. */
    private void keep(String id, String name, String isDefault) {
        // The keys are the field names the service stores and that GSON later maps into
        // AddressInfo.
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("addr_id", id);
        address.put("addr_default", isDefault);
        address.put("consignee_name", name);
        address.put("consignee_phone", "13711112222");
        address.put("addr_detail_name", "1 Park Road");
        address.put("addr_province_name", "33");
        address.put("addr_city_name", "3301");
        address.put("addr_county_name", "330106");
        address.put("region_province_name", "Zhejiang");
        address.put("region_city_name", "Hangzhou");
        address.put("region_county_name", "Xihu");
        addresses.add(address);
    }

    /** Picks province, city and county by their rows in the region picker. */
    private void pickRegion(EditAddressActivity edit, int province, int city, int county) {
        click(edit, R.id.layout_address);
        View picker = edit.findViewById(R.id.view_address_select);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_address_select).getVisibility());
        // Three provinces must be listed before a row is tapped, so the index hits a loaded list.
        await("the provinces", () -> itemCount(picker) == 3);
        item(picker, province).performClick();
        // Row 0 only matches a city once the list has switched from provinces to cities, so the
        // next tap cannot land on a province.
        await("the cities", () -> AppTest.text(item(picker, 0), R.id.text_name).matches("Beijing City|Guangzhou|Hangzhou"));
        item(picker, city).performClick();
        await("the counties", () -> AppTest.text(item(picker, 0), R.id.text_name).matches("Dongcheng|Liwan|Futian|Shangcheng|Haishu"));
        item(picker, county).performClick();
        // Without this wait, the caller's visibility and text checks could run before the last
        // choice takes effect.
        settle();
    }

    @Test
    public void addressesAreAddedWithTheRegionPickerAndEdited() {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        click(list, R.id.text_add);
        EditAddressActivity add = next(list, EditAddressActivity.class);
        // An empty form is refused on the name before any other field; once a name and phone are
        // filled in, the missing region is refused next.
        click(add, R.id.text_save);
        assertEquals(add.getString(R.string.tip_address_name_is_empty), toast());
        type(add.findViewById(R.id.view_name), R.id.edit, "Zhao Min");
        type(add.findViewById(R.id.view_phone), R.id.edit, "13722223333");
        click(add, R.id.text_save);
        assertEquals(add.getString(R.string.tip_address_area_is_empty), toast());
        // Row 1 at each level picks Guangdong, then Shenzhen, then Nanshan, which the service
        // stores as county code 440305.
        pickRegion(add, 1, 1, 1);
        assertEquals(View.GONE, add.findViewById(R.id.layout_address_select).getVisibility());
        assertEquals("GuangdongShenzhenNanshan", AppTest.text(root(add), R.id.text_select));
        type(root(add), R.id.edit_detail, "8 Science Road");
        click(add, R.id.text_save);
        await("the first address", () -> add.isFinishing());
        // The first and only address of a user is saved as the default, marked "1", although the
        // form never asked for it.
        assertEquals("1", addresses.get(0).get("addr_default"));
        assertEquals("440305", addresses.get(0).get("addr_county_name"));
        assertEquals("Nanshan", addresses.get(0).get("region_county_name"));

        keep("900", "Qian Li", "0");
        list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // list is assigned twice, so the lambda needs this effectively final copy.
        AddressActivity shown = list;
        await("the list", () -> itemCount(root(shown)) == 2);
        // A non-default row keeps the default mark's space as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, item(root(list), 1).findViewById(R.id.image_default).getVisibility());
        item(root(list), 1).findViewById(R.id.layout_edit).performClick();
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        assertEquals("Qian Li", AppTest.text(edit.findViewById(R.id.view_name), R.id.edit));
        assertEquals("ZhejiangHangzhouXihu", AppTest.text(root(edit), R.id.text_select));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.view_set_default_enable).getVisibility());
        type(edit.findViewById(R.id.view_name), R.id.edit, "Qian Lei");
        click(edit, R.id.view_set_default_enable);
        click(edit, R.id.text_save);
        await("the edit", () -> edit.isFinishing());
        assertEquals("Qian Lei", addresses.get(1).get("consignee_name"));
        // Making 900 the default clears the flag on the first address, so only one default
        // remains.
        assertEquals("1", addresses.get(1).get("addr_default"));
        assertEquals("0", addresses.get(0).get("addr_default"));

        // The stored row is turned into an AddressInfo through JSON and passed under the extra key
        // the form reads.
        Intent again = new Intent().putExtra("AddressInfo", ServiceStandIn.GSON.fromJson(
                ServiceStandIn.GSON.toJson(addresses.get(1)), AddressInfo.class));
        EditAddressActivity defaultOne = Robolectric.buildActivity(EditAddressActivity.class, again).setup().get();
        // For an address that is already the default, the enable switch is hidden and the disabled
        // one is shown, so the default cannot be switched off here.
        assertEquals(View.GONE, defaultOne.findViewById(R.id.view_set_default_enable).getVisibility());
        assertEquals(View.VISIBLE, defaultOne.findViewById(R.id.view_set_default_disable).getVisibility());
    }

    @Test
    public void addressesAreListedAndDeletedAndTheDefaultMovesOn() {
        keep("901", "Sun Yu", "1");
        keep("902", "Zhou Bo", "0");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        await("the list", () -> itemCount(root(list)) == 2);
        // Rows are prefixed with "Receiver: " and "Address: ", and the address joins the three
        // region names and the detail with no separator.
        assertEquals("Receiver: Sun Yu", AppTest.text(item(root(list), 0), R.id.text_name));
        assertEquals("Address: ZhejiangHangzhouXihu1 Park Road", AppTest.text(item(root(list), 0), R.id.text_address));
        assertEquals(View.VISIBLE, item(root(list), 0).findViewById(R.id.image_default).getVisibility());

        item(root(list), 0).findViewById(R.id.layout_delete).performClick();
        // Deleting the default row leaves 902 as the new default, and the service list shrinks to
        // one row.
        await("the deletion", () -> itemCount(root(list)) == 1);
        assertEquals("Receiver: Zhou Bo", AppTest.text(item(root(list), 0), R.id.text_name));
        assertEquals(View.VISIBLE, item(root(list), 0).findViewById(R.id.image_default).getVisibility());
        assertEquals(1, addresses.size());
        // Without the checkout extras, tapping a row does not close the list.
        item(root(list), 0).findViewById(R.id.layout_bg).performClick();
        assertFalse(list.isFinishing());
    }

    @Test
    public void fromCheckoutATappedRowReturnsItsAddress() {
        keep("903", "Wu Fang", "1");
        keep("904", "Zheng Hao", "0");
        // Src "SettleAccount" opens the list in checkout mode, and AddressId names the address
        // currently in use.
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("Src", "SettleAccount").putExtra("AddressId", "903")).setup().get();
        await("the list", () -> itemCount(root(list)) == 2);
        item(root(list), 1).findViewById(R.id.layout_bg).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the tapped row as a serialized AddressInfo under "AddressInfo".
        assertEquals("904", ((AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("AddressInfo")).addr_id);

        assertEquals("904", backFromList("904"));
        // When the address in use no longer exists, going back returns 903, which is both the
        // default and the first row.
        assertEquals("903", backFromList("gone"));
    }

    /** Back from the list opened at checkout with the address in use: the address it returns. */
    private String backFromList(String addressInUse) {
        // Each call builds a new list, so its result is not mixed with an earlier one.
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("Src", "SettleAccount").putExtra("AddressId", addressInUse)).setup().get();
        await("the list", () -> itemCount(root(list)) == 2);
        // Going back without tapping a row still ends with RESULT_OK and an address.
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        return ((AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("AddressInfo")).addr_id;
    }

    @Test
    public void creditShowsItsNumberAndRecordsButItsEntryIsNotOpenYet() {
        PersonalMainActivity personal = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        // The credit entry on the personal screen only shows the developing tip and opens nothing.
        click(personal, R.id.view_credit);
        assertEquals(personal.getString(R.string.tip_developing), toast());
        assertTrue(shadowOf(personal).getNextStartedActivity() == null);

        PersonalCreditActivity credit = Robolectric.buildActivity(PersonalCreditActivity.class).setup().get();
        // The credit screen itself loads 99 for this newly registered user.
        await("the credit number", () -> "99".equals(AppTest.text(root(credit), R.id.text_credit)));
        click(credit, R.id.view_tab_privilege);
        assertEquals(credit.getString(R.string.tip_developing), toast());
        click(credit, R.id.view_tab_record);
        View records = credit.findViewById(R.id.view_record);
        assertEquals(View.VISIBLE, records.getVisibility());
        await("the records", () -> itemCount(records) == 1);
        // The one record ties the 99.00 yuan payment to 99 credit.
        assertEquals("Paid 99.00 yuan: +99 credit", AppTest.text(item(records, 0), R.id.text_record));
    }
}
