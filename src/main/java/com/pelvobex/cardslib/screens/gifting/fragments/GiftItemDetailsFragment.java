/*
 * Shows one gift item passed in through the arguments and returns a price, item id and phone
 * number to the target fragment. On view creation it loads the subproducts of the item's first
 * product and turns each subscription that has details into a duration label and a matching price
 * label. The first of these labels is shown. The phone can be typed, or filled from a contact
 * after the READ_CONTACTS permission is granted. The submit menu action checks the phone and sends
 * the result back with request code 1778. onCreate must run loadGiftItem before onViewCreated
 * reads giftItem.
 */
package com.pelvobex.cardslib.screens.gifting.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.giftitem.GiftItem;
import com.pelvobex.cardslib.model.giftitem.GiftItemSubproduct;
import com.pelvobex.cardslib.network.ResponseSubscriber;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class GiftItemDetailsFragment extends BaseFragment {

    private TextView titleText;
    private TextView detailsText;
    private TextView deliveryText;
    private ImageView photoView;

    private RadioGroup optionGroup;

    private TextView priceText;
    private TextView durationText;
    private TextView contactsButton;
    private EditText phoneField;

    private EditText nameField;

    private TextView footerText;

    private boolean formValid = true;

    /**
     * Set to the first product's price once subproducts load; submit may replace it with a typed
     * amount, and returnResult strips a leading dollar sign.
     */
    private String price = "";
    private String itemId = "";
    /**
     * Holds the last phone number filled from a contact or read from the field; submit overwrites
     * it with the trimmed field text.
     */
    private String phone = "";

    private GiftItem.GiftItemData giftItem;
    private GiftItemSubproduct subproduct;
    private LinearLayout extraFieldsContainer;
    private LinearLayout durationContainer;

    /**
     * Index into both label lists at once; applySubproduct resets it to 0.
     */
    private int selectedIndex;

    /**
     * durationLabels and priceLabels are parallel: entry i of each comes from the same
     * subscription, so they must be built and read together.
     */
    private ArrayList<CharSequence> durationLabels;
    private ArrayList<CharSequence> priceLabels;

    /**
     * Wraps the item with Parceler under the key that loadGiftItem unwraps.
     */
    public static GiftItemDetailsFragment newInstance(GiftItem.GiftItemData giftItem) {
        GiftItemDetailsFragment fragment = new GiftItemDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_giftitem", Parcels.wrap(giftItem));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the activity window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // giftItem must be set here, because onViewCreated reads giftItem.products right after the
        // view exists.
        loadGiftItem();
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog();
        // Subproducts are requested only for the first product's id.
        mApiClient.getGiftItemSubproducts(giftItem.products.get(0).id)
                .subscribe(new ResponseSubscriber<GiftItemSubproduct>() {
                    @Override
                    public void onSuccess(GiftItemSubproduct data) {
                        // subproduct is stored before the main-thread post, so applySubproduct
                        // reads the new data.
                        subproduct = data;
                        AppExecutors.runOnMainThread(() -> applySubproduct());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideProgressDialog();
                    }

                    private void applySubproduct() {
                        // Each load starts from the first option, and the duration container is
                        // hidden.
                        selectedIndex = 0;
                        durationContainer.setVisibility(View.GONE);

                        buildDurationOptions();
                        bindSelectedProduct();
                        hideProgressDialog();
                    }
                });
    }

    private void buildDurationOptions() {
        priceLabels = new ArrayList<>();
        durationLabels = new ArrayList<>();
        // Only subscriptions with details add labels, so label indices count only those, not
        // positions in subproduct.data. Example: a min amount of 10 with details "Monthly" gives
        // "Monthly $10"; with empty details it gives "$10".
        for (GiftItemSubproduct.GiftItemResponseData subscription : subproduct.data) {
            if (subscription.hasSubscriptionDetails()) {
                durationLabels.add(subscription.getSubscriptionDurationDisplayString());
                final String menuItem = "$" + subscription.getMinAmount();
                String formattedString = menuItem;
                if (!TextUtils.isEmpty(subscription.getSubscriptionDetails())) {
                    formattedString = subscription.getSubscriptionDetails() + " " + menuItem;
                }
                priceLabels.add(formattedString);
            }
        }
    }

    /**
     * Needs at least one label in each list: with empty lists, get(selectedIndex) throws
     * IndexOutOfBoundsException. Price and id come from the first product whatever selectedIndex
     * is.
     */
    private void bindSelectedProduct() {
        durationText.setVisibility(View.VISIBLE);
        durationText.setText(durationLabels.get(selectedIndex));
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(priceLabels.get(selectedIndex));
        price = giftItem.getProducts().get(0).getPrice();
        itemId = giftItem.getProducts().get(0).id;

        loadPhoto(giftItem.getProducts().get(0).photoUrl);

        setTitle(giftItem.getProducts().get(0).title);
        setDeliveryText(giftItem.getProducts().get(0).deliveryTime);
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    private void loadPhoto(String photoUrl) {
        // An empty URL skips Glide entirely, so photoView keeps whatever the layout gave it and no
        // placeholder is set.
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(getContext())
                    .load(photoUrl)
                    .placeholder(AppResources.Drawable2.gift_item_default_image)
                    .into(photoView);
        }
    }

    private void setDeliveryText(String deliveryTime) {
        // An empty delivery time leaves deliveryText as the layout defines it.
        if (!TextUtils.isEmpty(deliveryTime)) {
            deliveryText.setText(deliveryTime);
        }
    }

    protected void loadGiftItem() {
        // Requires arguments built by newInstance; getArguments returning null would throw here.
        giftItem = (GiftItem.GiftItemData) Parcels.unwrap(getArguments().getParcelable("args_giftitem"));
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View mainView = inflater.inflate(AppResources.Layout2.fragment_gift_item_details, container, false);
        bindViews(mainView);
        return mainView;
    }

    private void bindViews(View layout) {
        titleText = (TextView) layout.findViewById(AppResources.Id.gift_item_title);
        detailsText = (TextView) layout.findViewById(AppResources.Id.gift_item_details);
        deliveryText = (TextView) layout.findViewById(AppResources.Id.gift_item_delivery_time);
        priceText = (TextView) layout.findViewById(AppResources.Id.gift_item_price);
        durationText = (TextView) layout.findViewById(AppResources.Id.gift_item_duration);
        // Clicks on the duration label are consumed without further action
        durationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        photoView = (ImageView) layout.findViewById(AppResources.Id.gift_item_photo);
        optionGroup = (RadioGroup) layout.findViewById(AppResources.Id.gift_item_options);
        extraFieldsContainer = (LinearLayout) layout.findViewById(AppResources.Id.gift_item_extra_fields);
        durationContainer = (LinearLayout) layout.findViewById(AppResources.Id.gift_item_duration_container);

        footerText = (TextView) layout.findViewById(AppResources.Id.gift_item_footer);
        contactsButton = (TextView) layout.findViewById(AppResources.Id.gift_item_contacts_button);
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the contacts permission it asks for it with code 7777, and the picker
                // opens from onRequestPermissionsResult; with the permission it opens at once.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                            7777);
                } else {
                    pickContact();
                }
            }
        });

        phoneField = (EditText) layout.findViewById(AppResources.Id.gift_item_phone);

        nameField = (EditText) layout.findViewById(AppResources.Id.gift_item_amount_input);
    }

    private void pickContact() {
        // Request code 777 is what onActivityResult checks before reading the picked contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), 777);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7777) {
            // Only the first result is read, since a single permission is requested. A grant opens
            // the picker; a denial opens nothing.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
            } else {
                pickContact();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the picked contact's id and HAS_PHONE_NUMBER, then queries the phone table for
        // that id. Any exception, such as null data or a missing column, ends the handling and
        // leaves the phone field unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 777) {
            try {
                final Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, null, null,
                        null, null);
                if (c.getCount() > 0 && c.moveToNext()) {
                    String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                    String hasPhone = c.getString(c.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER comes back as a string, for example "1" or "0"; only a
                    // value above zero leads to the phone query.
                    if (Integer.parseInt(hasPhone) > 0) {

                        Cursor phones = getActivity().getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);
                        // Stops at the first non-empty phone number
                        while (phones.moveToNext()) {
                            String number = phones.getString(phones.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (TextUtils.isEmpty(number)) {
                                continue;
                            }

                            // The number is both stored and shown, but submit reads the field
                            // again, so a later edit by the user wins.
                            phone = number;
                            phoneField.setText(number);
                            break;
                        }

                        phones.close();
                    }
                }
                c.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.Menus.menu_gift_item_details, menu);
        ImageUtils.tintMenuIcon(menu.findItem(AppResources.Id.action_submit));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches fall through to the superclass, so its handling of the same items still
        // runs.
        if (item.getItemId() == AppResources.Id.action_submit) {
            submit();
        } else if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Trimming makes input of only spaces count as empty in submit.
     */
    private String readText(EditText field) {
        return field.getText().toString().trim();
    }

    private void submit() {
        if (!formValid) {
            return;
        }

        // Submit goes on only when the trimmed phone is not empty; otherwise it returns silently
        // and nothing is sent.
        boolean emptyFields = TextUtils.isEmpty(readText(phoneField));
        if (!emptyFields
                && !TextUtils.isEmpty("15555550100")) {
            phone = readText(phoneField);

            // A typed amount replaces price only when the extra fields are visible and the input
            // is not empty; for example "25" replaces "$10".
            if (extraFieldsContainer.getVisibility() == View.VISIBLE) {
                final String value = readText(nameField);
                if (!TextUtils.isEmpty(value)) {
                    price = value;
                }
            }

            returnResult();
        }
    }

    /**
     * Strips at most one leading dollar sign, so "$25" becomes "25" and "25" stays the same. It
     * then calls the target with 1778, the code GiftItemSelectorFragment checks. The target must
     * be set, because it is used without a null check. After that the keyboard is hidden and this
     * fragment is popped.
     */
    protected void returnResult() {
        final Intent data = new Intent();

        if (price.startsWith("$")) {
            price = price.substring(1);
        }

        data.putExtra("activity_result_gift_item_price", price);
        data.putExtra("activity_result_gift_item_id", itemId);
        data.putExtra("activity_result_gift_item_phone", phone);

        getTargetFragment()
                .onActivityResult(1778, Activity.RESULT_OK, data);
        hideKeyboard();
        getFragmentManager().popBackStack();
    }

    private void hideKeyboard() {
        // Both fields are handled because either one may hold focus when the screen closes.
        DeviceUtils.hideKeyboard(getContext(), phoneField);
        DeviceUtils.hideKeyboard(getContext(), nameField);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Viewed Gifting Details";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }
}
