/*
 * Renders one past card order: a tappable preview of the card front, one row per recipient print,
 * and header lines with the order id, date and recipient count. It also routes the actions chosen
 * in child dialogs back into order updates. The order arrives parceled in the arguments and lives
 * in mOrder, which API callbacks replace or mutate and from which the rows are rebuilt. Dialog
 * fragments report choices through onActivityResult, which dispatches on the result code to
 * cancel, edit-address, delivery-date, support and refresh flows. Overlays and the full-screen
 * zoom set mBackPressFunction so that onBackPressed closes them before the base handling runs.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.orderhistory.Print;
import com.pelvobex.lib.model.orderhistory.UserMenu;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.OrderListResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.DisableableScrollView;
import com.pelvobex.lib.view.FlippableImageView;
import com.pelvobex.lib.view.RoundedSideTextView;
import com.pelvobex.lib.view.ordersummary.CheckoutDeliveryDateView;
import com.pelvobex.lib.view.ordersummary.DeliveryInfoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the placeholder drawable, the "send another" action and the edit-card
 * navigation; the two zoom hooks are optional and empty here.
 */
public abstract class CardOrderHistoryDetailFragment extends BaseFragment {

    private static final String TAG = "NewOrderHistoryDetailFr";

    /**
     * Result code that onActivityResult routes to refreshCard, whose intent is read with the three
     * EXTRA_ keys below.
     */
    public static final int RESULT_CODE_CUSTOMIZE_MESSAGE_BITMAPS = 66;
    public static final int REQUEST_CODE_UPDATE_MESSAGE = 465;

    /**
     * Intent extra keys read by refreshCard; their values are written onto mOrder as the message,
     * the front photo URLs and the style id.
     */
    public static final String EXTRA_BACK_MESSAGE = "back_message";
    public static final String EXTRA_LIST_URLS = "list_urls";
    public static final String EXTRA_STYLE_ID = "style_position";

    /**
     * Menu names matched case-insensitively against the order's user menus in initializeUserMenus.
     */
    private static final String USER_MENU_NAME_SUPPORT = "support";
    private static final String USER_MENU_NAME_SEND_ANOTHER = "send";
    private static final String USER_MENU_NAME_SHARE = "share";
    /**
     * Argument key under which the parceled PastOrder is expected; onCreate unwraps it.
     */
    protected static final String ORDER_KEY = "order";

    /**
     * Values stored in mBackPressFunction. onBackPressed closes the open overlay for the first and
     * zooms out for the second, while 0 or any other value falls through to the base handling.
     */
    private static final int BACK_PRESS_FUNCTION_EXIT_DIALOG = 210;
    private static final int BACK_PRESS_FUNCTION_EXIT_FULLSCREEN = 896;

    /**
     * Edge length in pixels of the zoom and share icons, resolved once when the class is
     * initialized; it is halved with integer division when the icons are centred.
     */
    protected static final int ZOOM_ICON_DIMEN = ResHelper.getDimenPixelSize(R.dimen.content_padding_4);

    /**
     * True while the full-screen copy is shown at full size; flipped at the start of each
     * handleFullScreen animation, not at its end.
     */
    private boolean mIsZoomedIn;
    protected DisableableScrollView mScrollView;
    protected RelativeLayout mRelativeLayoutRoot,
            mRelativeLayoutPreviewCard;
    protected ImageView mImageViewPreview,
            mImageViewZoomIcon,
            mImageViewShareIcon;
    private RoundedSideTextView mRoundedSideTextViewUpdateCancel;
    private RelativeLayout mRelativeLayoutFullScreenContainer;
    /**
     * Set by initFullScreenView from the measured preview shape: LANDSCAPE when the preview is
     * wider than tall, otherwise PORTRAIT.
     */
    private ProductOrientation mOrientation;
    /**
     * Ratio that shrinks the full-screen image to the preview size; applied when the copy is
     * created and used as the zoom-out target scale.
     */
    private float mScaleDownFactor;
    /**
     * Guards handleFullScreen against re-entry: set just before an animation starts and cleared in
     * its end listener.
     */
    private boolean mIsZooming;
    private RelativeLayout mRelativeLayoutBottomButton;
    private LinearLayout mLinearLayoutOrderCount;

    /**
     * Each stays null when the order lists no menu of that name, and is then passed on to its
     * dialog as null.
     */
    private UserMenu mUserMenuShare, mUserMenuSupport, mUserMenuSendAgain;

    /**
     * Shared order model; replaced wholesale by getOrder responses and mutated in place by the
     * cancel, address and delivery-date flows.
     */
    protected PastOrder mOrder;
    protected FlippableImageView mFlippableImageViewFullScreen;
    private TextView mTextViewId;
    private TextView mTextViewDate,
            mTextViewPrintCount;
    /**
     * Front bitmap from the last preview load; its dimensions drive the full-screen sizing in
     * initFullScreenView.
     */
    private Bitmap mBitmapFront;
    private LinearLayout mLinearLayoutRecipients;
    private DeliveryInfoView mDeliveryInfoView;
    private CheckoutDeliveryDateView mCheckoutDeliveryDateView;
    private MenuItem mMenuItemFullScreen;
    /**
     * Cached inflated root; once set, getFragmentContentView returns it without rebuilding, so
     * repeated calls hand back the same views.
     */
    private View mViewRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments carrying the order under ORDER_KEY; if getArguments() returns null
        // this line throws a NullPointerException.
        mOrder = Parcels.unwrap(getArguments().getParcelable(ORDER_KEY));
    }

    /**
     * Called from the bottom button's click handler after the tap has been tracked.
     */
    protected abstract void onSendAnotherSelected();

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // Reset on every call, including when the cached root is reused, so a back press does not
        // point at an overlay from an earlier view.
        mBackPressFunction = 0;
        // Builds and binds the views only the first time. The order of steps matters: initPreview
        // and populateRecipients read the views and user menus that are set up before them.
        if (mViewRoot == null) {
            initializeViews(inflater);
            mTextViewDate.setText(String.format(ResHelper.getStringByResId(R.string.order_history_detail_date_line),
                    DateUtil.formatOrderHistoryDate(mOrder.getCreated())));
            // Gives the update/cancel button a fixed outline color and turns the outline on.
            mRoundedSideTextViewUpdateCancel.setStrokeColor(Color.parseColor("#dedede"));
            mRoundedSideTextViewUpdateCancel.enableStroke(true);
            mRoundedSideTextViewUpdateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMarketingHandler.trackEvent("Order History Customer Support Button Selected");
                    HistorySupportOptionsDialogFragment historySupportOptionsDialogFragment =
                            HistorySupportOptionsDialogFragment.newInstance(mOrder, mUserMenuSupport);
                    // Request code 831 is shared with the recipient dialog. Whatever either dialog
                    // returns arrives through onActivityResult, which dispatches on the result
                    // code only.
                    historySupportOptionsDialogFragment.setTargetFragment(CardOrderHistoryDetailFragment.this, 831);
                    historySupportOptionsDialogFragment.show(getFragmentManager(),
                            ResHelper.getStringByResId(R.string.order_history_detail_dialog_tag));
                }
            });

            mRelativeLayoutBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMarketingHandler.trackEvent("Order History Send Another");
                    onSendAnotherSelected();
                }
            });

            initializeUserMenus();
            initPreview();
            populateRecipients();
        }

        return mViewRoot;
    }

    /**
     * Scans the order's menus and keeps one per known name; with duplicates the last match wins,
     * and unknown names are ignored. Throws if getUserMenu() returns null or an entry has a null
     * name.
     */
    private void initializeUserMenus() {
        List<UserMenu> userMenus = mOrder.getUserMenu();

        for (int i = 0; i < userMenus.size(); i++) {
            UserMenu userMenu = userMenus.get(i);
            if (userMenu.getName().equalsIgnoreCase(USER_MENU_NAME_SEND_ANOTHER)) {
                mUserMenuSendAgain = userMenu;
            } else if (userMenu.getName().equalsIgnoreCase(USER_MENU_NAME_SUPPORT)) {
                mUserMenuSupport = userMenu;
            } else if (userMenu.getName().equalsIgnoreCase(USER_MENU_NAME_SHARE)) {
                mUserMenuShare = userMenu;
            }
        }
    }

    /**
     * Inflates without a parent, so the layout root's own layout params are not applied here; the
     * detail-loaded event is posted once per inflation.
     */
    private void initializeViews(LayoutInflater inflater) {
        mViewRoot = inflater.inflate(R.layout.fragment_order_history_detail, null);
        mScrollView = (DisableableScrollView) mViewRoot.findViewById(R.id.ScrollView_order_history_detail);
        mRelativeLayoutRoot = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_order_history_detail_root);
        mRelativeLayoutPreviewCard = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_order_history_detail_preview_card);
        mRoundedSideTextViewUpdateCancel = (RoundedSideTextView) mViewRoot.findViewById(R.id.RoundedSideTextView_order_history_detail_update);
        mTextViewId = (TextView) mViewRoot.findViewById(R.id.TextView_order_history_detail_id);
        mTextViewDate = (TextView) mViewRoot.findViewById(R.id.TextView_order_history_detail_date);
        mTextViewPrintCount = (TextView) mViewRoot.findViewById(R.id.TextView_order_history_print_count);
        mLinearLayoutOrderCount = (LinearLayout) mViewRoot.findViewById(R.id.LinearLayout_order_history_detail_order_count);
        mLinearLayoutRecipients = (LinearLayout) mViewRoot.findViewById(R.id.LinearLayout_order_history_detail_recipients);
        mRelativeLayoutBottomButton = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_order_history_detail_bottom_button);
        mBus.post(new SynergyBusClasses.OrderHistoryDetailFragmentLoadedEvent());
    }

    /**
     * Every result, even an unmatched code, is tracked as a completed support action before
     * dispatch. The switch reads resultCode, not requestCode, so the same codes work whether the
     * result came from the support, recipient or share dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMarketingHandler.trackEvent("Order History Customer Support Action Completed");
        switch (resultCode) {
            case 551:
                goToContactSupport(data);
                break;
            case 742:
                goToEditContact(data);
                break;
            case 739:
                showMailInfoDialog();
                break;
            case 426:
                cancelOrderClicked();
                break;
            case 848:
                cancelRecipientClicked(data);
                break;
            case 88:
                goToDeliveryUpdateFromOptions(data);
                break;
            // Result codes 60 and 449 both trigger the same reload of the order and user.
            case 60:
                onReturnFromReturnAddress();
                break;
            case 449:
                onReturnFromReturnAddress();
                break;
            case 507:
                mMarketingHandler.trackEvent("Order History Share Button Selected");
                goToEditCardFragment();
                break;
            case RESULT_CODE_CUSTOMIZE_MESSAGE_BITMAPS:
                refreshCard(data);
                break;
            case 1986:
                initContactFromUpdateAddress(data);
                break;
            default:
                break;
        }
    }

    /**
     * Emits the country list on the main thread after the work runs on the io scheduler. Cached
     * countries are added to a local list inside the cache subscription, and that list is emitted
     * at the end; otherwise the network list is emitted from the response callback. On a network
     * error the message is logged and a dialog is shown, and nothing is passed to the subscriber.
     */
    private Observable<List<Country>> getCountries() {
        return Observable.create(new Observable.OnSubscribe<List<Country>>() {
            @Override
            public void call(final Subscriber<? super List<Country>> subscriber) {
                final List<Country> listOfCountries = new ArrayList<Country>();

                if (CacheUtil.hasContactCountries()) {
                    CacheUtil.getListOfContactCountries().subscribe(new Action1<List<Country>>() {
                        @Override
                        public void call(List<Country> countries) {
                            listOfCountries.addAll(countries);
                        }
                    });
                } else {
                    mApiClient.getCountries().subscribe(new Action1<CountriesResponse>() {
                        @Override
                        public void call(CountriesResponse countriesResponse) {
                            listOfCountries.addAll(countriesResponse.getCountries());
                            subscriber.onNext(listOfCountries);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            LogUtil.logError(TAG, e.getMessage());
                            DialogFactory.makeDialogForNetWorkError(SincerelyApplication.getInstance());
                        }
                    });
                    // Skips the shared onNext below, since the network path emits from its own
                    // callback.
                    return;
                }
                subscriber.onNext(listOfCountries);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the delivery info overlay to the root the first time and reuses it after that; each
     * call fades it in and arms the back press to close it. Tapping the overlay fades it out and
     * clears the back-press state.
     */
    protected void showMailInfoDialog() {
        if (mDeliveryInfoView == null) {
            mDeliveryInfoView = new DeliveryInfoView(SincerelyApplication.getInstance());
            ((ViewGroup) mViewRoot).addView(mDeliveryInfoView);
            mDeliveryInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationUtil.fadeOut(mDeliveryInfoView, 200, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            mDeliveryInfoView.setVisibility(View.GONE);
                        }
                    });
                    mBackPressFunction = 0;
                }
            });
        }
        mMarketingHandler.trackEvent("View: Order History Flying Mailman");
        mBackPressFunction = BACK_PRESS_FUNCTION_EXIT_DIALOG;
        mDeliveryInfoView.setVisibility(View.VISIBLE);
        AnimationUtil.fadeIn(mDeliveryInfoView, 200, 0, 0f, null);
    }

    /**
     * Shows progress, then, once the countries arrive, finds the print whose id matches the
     * "print_id" extra (default 0). It posts an address update event carrying that print's
     * contact, or null when none matches. The loop bound is getPrintCount(), so it relies on that
     * count not exceeding the size of the prints list.
     */
    protected void goToEditContact(final Intent data) {
        showProgressDialog();
        getCountries().subscribe(new Action1<List<Country>>() {
            @Override
            public void call(List<Country> countries) {
                int printId = data.getIntExtra("print_id", 0);
                Contact contact = null;

                for (int i = 0; i < mOrder.getPrintCount(); i++) {
                    Print print = mOrder.getPrints().get(i);
                    if (printId == print.getPrintId()) {
                        contact = print.getContact();
                        break;
                    }
                }

                mBus.post(new SynergyBusClasses.AddressUpdatedEvent(String.valueOf(printId),
                        contact, countries));
            }
        });
        // Posted right away, before the countries callback runs, because getCountries delivers on
        // a later main-thread pass.
        mBus.post(new SynergyBusClasses.OrderHistoryChangedEvent());
    }

    /**
     * Both ids are passed as strings; a missing "print_id" extra becomes "0".
     */
    protected void goToContactSupport(Intent data) {
        int printId = data.getIntExtra("print_id", 0);
        mSession.emailSupport(getActivity(), String.valueOf(mOrder.getOrderId()), String.valueOf(printId));
    }

    /**
     * Fires two independent requests whose responses can arrive in either order: one replaces
     * mOrder with the first order in the response, the other stores the fresh user in the session.
     * Errors and completion are ignored.
     */
    private void onReturnFromReturnAddress() {
        mApiClient.getOrder(mOrder.getOrderId()).subscribe(new Subscriber<OrderListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(OrderListResponse orderListResponse) {
                // Throws if the response holds no orders.
                mOrder = orderListResponse.getOrders().get(0);
            }
        });

        mApiClient.getUser().subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(User user) {
                mSession.setUser(user);
            }
        });
    }

    /**
     * Picks the singular prompt only for exactly one print; zero or several prints use the
     * multi-recipient text.
     */
    private void cancelOrderClicked() {
        String promptString;
        if (mOrder.getPrints().size() == 1) {
            promptString = ResHelper.getStringByResId(R.string.cancel_refund_order_dialog_one_recipient_text);
        } else {
            promptString = ResHelper.getStringByResId(R.string.cancel_refund_order_dialog_multi_recipient_text);
        }
        DialogFactory.makeDialogWithTwoButtonsOneListener(getActivity(), null,
                promptString, "Yes", "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmCancelOrder();
                    }
                });
    }

    /**
     * Deletes the whole order by id. The history-changed event is posted for any response,
     * successful or not. Only a success shows the confirmation dialog, whose button pops this
     * fragment off the back stack.
     */
    private void confirmCancelOrder() {
        mApiClient.deleteOrder(String.valueOf(mOrder.getOrderId())).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogFactory.makeDialogForNetWorkError(SincerelyApplication.getInstance());
                LogUtil.logError(TAG, e.getMessage());
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                mBus.post(new SynergyBusClasses.OrderHistoryChangedEvent());
                if (defaultResponse.isSuccess()) {

                    // -1 matches neither case in onBackPressed, so while the dialog is up a back
                    // press goes straight to the base handling.
                    mBackPressFunction = -1;
                    DialogFactory.showDialog(getActivity(),
                            getString(R.string.card_history_delete_dialog_title),
                            defaultResponse.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mBackPressFunction = 0;
                                    getFragmentManager().popBackStack();
                                }
                            }, false);
                }
            }
        });
    }

    /**
     * Reads the print id (default 0) and the display name from the dialog result, then asks for
     * confirmation before deleting that recipient.
     */
    private void cancelRecipientClicked(Intent data) {
        final int recipientId = data.getIntExtra("print_id", 0);
        String recipientName = data.getStringExtra("print_name");
        DialogFactory.makeDialogWithTwoButtonsOneListener(getActivity(), null,
                String.format(ResHelper.getStringByResId(R.string.cancel_refund_recipient_dialog_text), recipientName),
                "Yes", "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmCancelRecipient(recipientId);
                    }
                });
    }

    /**
     * Deletes one recipient print by id. The server message is shown whatever the outcome. Only
     * after the user acknowledges a success is the print taken out of mOrder's own prints list;
     * with no prints left the fragment pops itself, otherwise the rows are rebuilt and rebound.
     */
    private void confirmCancelRecipient(final int recipientId) {
        mApiClient.deleteRecipient(String.valueOf(recipientId)).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogFactory.makeDialogForNetWorkError(SincerelyApplication.getInstance());
                LogUtil.logError(TAG, e.getMessage());
            }

            @Override
            public void onNext(final DefaultResponse defaultResponse) {
                DialogFactory.showDialog(getActivity(),
                        getString(R.string.card_history_delete_dialog_title),
                        defaultResponse.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!defaultResponse.isSuccess()) {
                                    mBackPressFunction = 0;
                                    return;
                                }
                                List<Print> prints = mOrder.getPrints();

                                for (int i = 0; i < prints.size(); i++) {
                                    Print print = prints.get(i);
                                    if (print.getPrintId() == recipientId) {
                                        prints.remove(print);
                                    }
                                }
                                if (prints.size() == 0) {
                                    mBus.post(new SynergyBusClasses.OrderHistoryChangedEvent());
                                    getFragmentManager().popBackStack();
                                } else {
                                    // Rows are cleared first because populateRecipients appends
                                    // one new row per print rather than replacing the existing
                                    // ones.
                                    mLinearLayoutRecipients.removeAllViews();
                                    populateRecipients();
                                    updateRecipients();
                                }

                                mBackPressFunction = 0;
                            }
                        }, false);

                // Posted as soon as the response arrives, regardless of the dialog and of success.
                mBus.post(new SynergyBusClasses.OrderHistoryChangedEvent());
            }
        });
    }

    /**
     * Opens the delivery date picker overlay. The details and date list come parceled in the
     * intent, and defaultIndex falls back to -1 when absent. The overlay is built once with the
     * first intent's details and dates; later calls only reset its selected index, show it and arm
     * the back press.
     */
    private void goToDeliveryUpdateFromOptions(Intent data) {
        DeliveryDateDetails deliveryDateDetails =
                Parcels.unwrap(data.getParcelableExtra("delivery_details"));
        List<DeliveryDate> deliveryDates =
                Parcels.unwrap(data.getParcelableExtra("delivery_dates"));
        int defaultIndex = data.getIntExtra("default_index", -1);

        if (mCheckoutDeliveryDateView == null) {
            CheckoutDeliveryDateView.CheckoutDeliveryDateListener callback =
                    new CheckoutDeliveryDateView.CheckoutDeliveryDateListener() {
                        @Override
                        public void onDateSet(final Date date) {
                            String deliveryDateString;
                            if (date.getTime() < 0) {
                                // a negative time is sent as the placeholder date
                                deliveryDateString = "0000-00-00";
                            } else {
                                deliveryDateString = DateUtil.formatForDeliveryDate(date);
                            }
                            mOrder.setDeliveryDate(deliveryDateString);

                            // Sends the whole order with the new date. The per-print status text
                            // and the rows are updated only in onCompleted, so a failed request
                            // leaves them unchanged.
                            mApiClient.updateOrderDeliveryDate(mOrder).subscribe(new Subscriber<DefaultResponse>() {
                                @Override
                                public void onCompleted() {
                                    List<Print> prints = mOrder.getPrints();

                                    for (int i = 0; i < prints.size(); i++) {
                                        Print print = prints.get(i);
                                        // Every print gets the same chosen date as its status
                                        // description.
                                        print.setStatusDescription(date);
                                    }

                                    mLinearLayoutRecipients.removeAllViews();
                                    populateRecipients();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.logError(TAG, e.getMessage());
                                }

                                @Override
                                public void onNext(DefaultResponse defaultResponse) {
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            mMarketingHandler.trackEvent("Delivery Date Picker - Canceled");
                        }
                    };

            mCheckoutDeliveryDateView = new CheckoutDeliveryDateView(
                    SincerelyApplication.getInstance(), deliveryDateDetails, deliveryDates, callback);
            ((ViewGroup) mViewRoot).addView(mCheckoutDeliveryDateView);
        }
        mCheckoutDeliveryDateView.setValue(defaultIndex);
        mCheckoutDeliveryDateView.setVisibility(View.VISIBLE);
        AnimationUtil.fadeIn(mCheckoutDeliveryDateView, 200, 0, 0f, null);
        mBackPressFunction = BACK_PRESS_FUNCTION_EXIT_DIALOG;
    }

    /**
     * Takes the contact from the "contact" parcel inside the "event_picker_result_key" bundle and
     * stores it as the address of the first print whose contact id matches, ignoring case. It then
     * rebinds the rows. Nothing changes when no id matches, and a missing bundle throws.
     */
    private void initContactFromUpdateAddress(Intent data) {
        Contact contact = Parcels.unwrap(data.getBundleExtra("event_picker_result_key")
                .getParcelable("contact"));

        for (int i = 0; i < mOrder.getPrintCount(); i++) {
            Print print = mOrder.getPrints().get(i);
            if (print.getContact().getId().equalsIgnoreCase(contact.getId())) {
                print.setAddress(contact);
                updateRecipients();
                break;
            }
        }
    }

    /**
     * Creates the preview image view once, then on every call reloads the card front from the
     * order's preview URL. Later calls, such as from refreshCard, reuse the view and rebuild the
     * overlay and icons after the new image arrives.
     */
    protected void initPreview() {
        if (mImageViewPreview == null) {
            mImageViewPreview = new ImageView(SincerelyApplication.getInstance());
            // The preview is as wide as its content and 225 dp tall, centred in the card
            // container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) DeviceUtil.dpToPixels(SincerelyApplication.getInstance(), 225));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            mImageViewPreview.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            // The framed background stays invisible until the loaded image has been laid out,
            // where its alpha is raised to 50 out of 255.
            mImageViewPreview.getBackground().setAlpha(0);
            mImageViewPreview.setLayoutParams(params);
            mImageViewPreview.setAdjustViewBounds(true);
            mImageViewPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFullScreen();
                }
            });
            mRelativeLayoutPreviewCard.addView(mImageViewPreview);
            mImageViewPreview.setImageDrawable(getPlaceHolderDrawable());
        }

        // SOURCE caches the downloaded original on disk. The result is cast to
        // GlideBitmapDrawable, so the image must decode to a plain bitmap.
        mGlider.load(mOrder.getPreviewUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mBitmapFront = ((GlideBitmapDrawable) resource).getBitmap();
                        // A portrait image (narrower than tall) gets a 300 dp tall preview instead
                        // of 225 dp; square and landscape images keep the first height.
                        if (mBitmapFront.getWidth() < mBitmapFront.getHeight()) {
                            mImageViewPreview.getLayoutParams().height =
                                    (int) DeviceUtil.dpToPixels(SincerelyApplication.getInstance(), 300);
                        }
                        AnimationUtil.fadeIn(mImageViewPreview, 200, 0, 0f, null);
                        // The overlay and icons depend on the preview's measured size and
                        // position, so they are built only after layout. Copies from an earlier
                        // load are removed first, so repeated loads do not stack views.
                        ViewUtil.setUpGlobalLayoutListener(mImageViewPreview, new ViewUtil.ViewTreeObserverCallback() {
                            @Override
                            public void onGlobalLayout() {
                                mImageViewPreview.getBackground().setAlpha(50);
                                if (mRelativeLayoutFullScreenContainer != null) {
                                    mRelativeLayoutRoot.removeView(mRelativeLayoutFullScreenContainer);
                                }
                                if (mImageViewZoomIcon != null) {
                                    mRelativeLayoutPreviewCard.removeView(mImageViewZoomIcon);
                                }
                                if (mImageViewShareIcon != null) {
                                    mRelativeLayoutPreviewCard.removeView(mImageViewShareIcon);
                                }
                                initFullScreenView();
                                mFlippableImageViewFullScreen.setFrontBitmap(mBitmapFront);
                                initZoomIcon();
                                initShareIcon();
                            }
                        });
                        mImageViewPreview.setImageBitmap(mBitmapFront);
                    }
                });
    }

    /**
     * Places the zoom icon centred on the preview's right inner edge, with its centre height/1.35
     * above the preview bottom. Example: right 900, card right padding 20, preview right padding
     * 10, icon 48 gives x = 900-20-10-24 = 846; bottom 700 and height 270 give y = 700-200-24-10 =
     * 466.
     */
    private void initZoomIcon() {
        mImageViewZoomIcon = new ImageView(SincerelyApplication.getInstance());
        Drawable d = ResHelper.getDrawable(R.drawable.ic_zoom_product);
        mImageViewZoomIcon.setImageDrawable(d);
        mImageViewZoomIcon.setLayoutParams(
                new RelativeLayout.LayoutParams(ZOOM_ICON_DIMEN, ZOOM_ICON_DIMEN));

        float zoomIconX = mImageViewPreview.getRight()
                - mRelativeLayoutPreviewCard.getPaddingRight()
                - mImageViewPreview.getPaddingRight()
                - ZOOM_ICON_DIMEN / 2;
        float zoomIconY = mImageViewPreview.getBottom()
                - mImageViewPreview.getHeight() / 1.35f
                - ZOOM_ICON_DIMEN / 2
                - mImageViewPreview.getPaddingRight();

        mImageViewZoomIcon.setX(zoomIconX);
        mImageViewZoomIcon.setY(zoomIconY);

        // A zero height means the preview has not been measured yet, so the icon is created but
        // not attached.
        if (mImageViewPreview.getHeight() != 0) {
            mRelativeLayoutPreviewCard.addView(mImageViewZoomIcon);
        }
    }

    /**
     * Same horizontal placement as the zoom icon but with a divisor of 2.25 instead of 1.35. With
     * height 270 the offset is 120 px instead of 200, so this icon's centre sits 80 px lower.
     * Tapping it opens the share dialog with request code 690.
     */
    private void initShareIcon() {
        mImageViewShareIcon = new ImageView(SincerelyApplication.getInstance());
        Drawable d = ResHelper.getDrawable(R.drawable.share_icon);
        mImageViewShareIcon.setImageDrawable(d);
        mImageViewShareIcon.setLayoutParams(
                new RelativeLayout.LayoutParams(ZOOM_ICON_DIMEN, ZOOM_ICON_DIMEN));

        float zoomIconX = mImageViewPreview.getRight()
                - mRelativeLayoutPreviewCard.getPaddingRight()
                - mImageViewPreview.getPaddingRight()
                - ZOOM_ICON_DIMEN / 2;
        float zoomIconY = mImageViewPreview.getBottom()
                - mImageViewPreview.getHeight() / 2.25f
                - ZOOM_ICON_DIMEN / 2
                - mImageViewPreview.getPaddingRight();

        mImageViewShareIcon.setX(zoomIconX);
        mImageViewShareIcon.setY(zoomIconY);
        mImageViewShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMarketingHandler.trackEvent("Share Selected (Multiple Options)");
                SocialMediaDialogFragment socialMediaDialogFragment =
                        SocialMediaDialogFragment.newInstance(mUserMenuShare);
                socialMediaDialogFragment.setTargetFragment(CardOrderHistoryDetailFragment.this, 690);
                socialMediaDialogFragment.show(getFragmentManager(),
                        ResHelper.getStringByResId(R.string.order_history_detail_dialog_tag));
            }
        });

        if (mImageViewPreview.getHeight() != 0) {
            mRelativeLayoutPreviewCard.addView(mImageViewShareIcon);
        }
    }

    /**
     * Shown in the preview until the card image arrives.
     */
    protected abstract Drawable getPlaceHolderDrawable();

    /**
     * Hook run when the zoom-in animation starts.
     */
    protected void onStartZoomingIn() {
    }

    /**
     * Hook run after the zoom-out fade has finished and the overlay is gone.
     */
    protected void onEndZoomingOut() {
    }

    /**
     * The full-screen item is inflated but hidden; it is only tinted here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history_detail_fragment, menu);
        mMenuItemFullScreen = menu.findItem(R.id.action_fullscreen);
        mMenuItemFullScreen.setVisible(false);
        // force-create the filter on the mutated version of the drawable
        Drawable tintedZoomInIcon = mMenuItemFullScreen.getIcon();
        // mutate() gives this item its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        tintedZoomInIcon.mutate().setColorFilter(
                ResHelper.getColor(R.color.toolbarItemColor),
                PorterDuff.Mode.SRC_IN);
        mMenuItemFullScreen.setIcon(tintedZoomInIcon);
    }

    /**
     * The full-screen item is always consumed. It acts only while zoomed in, where it zooms back
     * out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.equals(mMenuItemFullScreen)) {
            if (mIsZoomedIn) {
                handleFullScreen();
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Toggles between the in-layout preview and the full-screen copy. Does nothing while an
     * animation runs or before initFullScreenView has created the copy. Both directions run
     * rotation, scale and position animations together for 200 ms with an overshoot tension of 1.
     */
    private void handleFullScreen() {
        if (!mIsZooming && mFlippableImageViewFullScreen != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotateAnim, scaleXAnim, scaleYAnim, xAnim, yAnim;
            if (!mIsZoomedIn) {
                setToolbarExpanded(false);
                // Zoom-in starts the copy at the preview's spot with the pivot at the top-left. A
                // landscape copy is pushed down by the preview height, because its -90 degree turn
                // about that pivot swings it upward. Example x: root 1080 wide, preview 600 wide,
                // left padding 10 gives 540-300+10 = 250.
                mFlippableImageViewFullScreen.setPivotX(0);
                mFlippableImageViewFullScreen.setPivotY(0);
                if (mOrientation == ProductOrientation.LANDSCAPE) {
                    mFlippableImageViewFullScreen.setY(mImageViewPreview.getHeight());
                } else {
                    mFlippableImageViewFullScreen.setY(0);
                }
                mFlippableImageViewFullScreen.setX(mRelativeLayoutRoot.getWidth() / 2
                        - mImageViewPreview.getWidth() / 2
                        + mImageViewPreview.getPaddingLeft());
                // Flipped before the animation starts, so the next call after the animation ends
                // goes the other way.
                mIsZoomedIn = true;
                mImageViewPreview.setVisibility(View.INVISIBLE);
                mRelativeLayoutFullScreenContainer.setVisibility(View.VISIBLE);
                mRelativeLayoutFullScreenContainer.setAlpha(1f);

                rotateAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                        "rotation", 0);
                scaleXAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                        "scaleX", 1f);
                scaleYAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                        "scaleY", 1f);
                // The copy animates to full size, unrotated, at the top, with the content padding
                // on the left.
                xAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                        "x", ResHelper.getDimenPixelSize(R.dimen.content_padding) -
                                mImageViewPreview.getPaddingLeft());
                yAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                        "y", 0);

                AnimationUtil.fadeOut(mImageViewZoomIcon, 200, 0, null);
                AnimationUtil.fadeOut(mImageViewShareIcon, 200, 0, null);
                onStartZoomingIn();

                animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        mIsZooming = false;
                        mScrollView.setEnableScrolling(false);
                    }
                });
                mBackPressFunction = BACK_PRESS_FUNCTION_EXIT_FULLSCREEN;
            } else {
                setToolbarExpanded(true);
                final float rotateValue,
                        xValue,
                        yValue;
                // Zoom-out pivots on the top centre. Landscape example: preview 600×400, top
                // padding 10, content padding 32 give x = -300+32 = -268 and y = 200-10 = 190; the
                // integer division halves the sizes.
                mFlippableImageViewFullScreen.setPivotX(mFlippableImageViewFullScreen.getWidth() / 2f);
                mFlippableImageViewFullScreen.setPivotY(mImageViewPreview.getPaddingTop());
                if (mOrientation == ProductOrientation.LANDSCAPE) {
                    rotateValue = -90.0f;
                    xValue = 0 - mImageViewPreview.getWidth() / 2
                            + ResHelper.getDimenPixelSize(R.dimen.content_padding);
                    yValue = mImageViewPreview.getHeight() / 2 - mImageViewPreview.getPaddingTop();
                } else {
                    rotateValue = 0.0f;
                    xValue = ResHelper.getDimenPixelSize(R.dimen.content_padding) -
                            mImageViewPreview.getPaddingLeft();
                    yValue = 0;
                }
                mIsZoomedIn = false;

                rotateAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                    "rotation", rotateValue);
                scaleXAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                    "scaleX", mScaleDownFactor);
                scaleYAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                    "scaleY", mScaleDownFactor);
                xAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                    "x", xValue);
                // Subtracting the scroll offset targets the preview's current on-screen spot; with
                // 50 px scrolled, a y of 190 becomes 140.
                yAnim = ObjectAnimator.ofFloat(mFlippableImageViewFullScreen,
                    "y", yValue - mScrollView.getScrollY());
                // When the motion ends the overlay fades, the icons return, scrolling resumes and
                // the back press is reset. mIsZooming is cleared only after the overlay fade.
                animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        AnimationUtil.fadeOut(mRelativeLayoutFullScreenContainer, 200, 0, new AnimationUtil.AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                mRelativeLayoutFullScreenContainer.setVisibility(View.GONE);
                                mIsZooming = false;
                                onEndZoomingOut();
                            }
                        });

                        AnimationUtil.fadeIn(mImageViewZoomIcon, 200, 0, null);
                        AnimationUtil.fadeIn(mImageViewShareIcon, 200, 0, null);

                        mImageViewPreview.setVisibility(View.VISIBLE);
                        mScrollView.setEnableScrolling(true);
                        mBackPressFunction = 0;
                    }
                });
            }
            animatorSet.playTogether(rotateAnim, scaleXAnim, scaleYAnim, yAnim, xAnim);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new OvershootInterpolator(1));

            // Set before start, so taps during the animation are ignored.
            mIsZooming = true;
            animatorSet.start();
        }
    }

    /**
     * Shows the placeholder and hides both icons, then fetches the order again. On success mOrder
     * is replaced and the preview reloads; on error the preview reloads from the current order.
     * The progress dialog is hidden on completion or error.
     */
    private void refreshCard(Intent intent) {
        mImageViewPreview.setImageDrawable(ResHelper.getDrawable(R.drawable.order_history_placeholder));
        mImageViewPreview.getBackground().setAlpha(0);
        if (mImageViewZoomIcon != null) {
            mImageViewZoomIcon.setVisibility(View.GONE);
        }
        if (mImageViewShareIcon != null) {
            mImageViewShareIcon.setVisibility(View.GONE);
        }

        showProgressDialog();
        mApiClient.getOrder(mOrder.getOrderId()).subscribe(new Subscriber<OrderListResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError(TAG, e.getMessage());
                hideProgressDialog();
                initPreview();
            }

            @Override
            public void onNext(OrderListResponse orderListResponse) {
                mOrder = orderListResponse.getOrders().get(0);
                initPreview();
                AnimationUtil.fadeIn(mImageViewShareIcon, 200, 0, null);
                AnimationUtil.fadeIn(mImageViewZoomIcon, 200, 0, null);
            }
        });
        // These extras are written onto whatever order object mOrder refers to when these lines
        // run; a later onNext swaps in the server copy. A missing style id becomes 0.
        mOrder.setFrontPhotoUrls(intent.getStringArrayListExtra(EXTRA_LIST_URLS));
        mOrder.setStyleId(intent.getIntExtra(EXTRA_STYLE_ID, 0));
        mOrder.setMessage(intent.getStringExtra(EXTRA_BACK_MESSAGE));
    }

    /**
     * Builds the full-screen overlay: a full-size container holding a flippable copy of the card
     * sized to the screen width, then shrunk and rotated to sit over the preview. Tapping the
     * container, the copy or the preview toggles zoom. The container starts hidden.
     */
    private void initFullScreenView() {
        mRelativeLayoutFullScreenContainer = new RelativeLayout(SincerelyApplication.getInstance());
        mRelativeLayoutFullScreenContainer.setLayoutParams(ViewUtil.createRelativeLayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The container is filled with a fixed ARGB color.
        mRelativeLayoutFullScreenContainer.setBackgroundColor(Color.parseColor("#aaFFFFFF"));
        mRelativeLayoutFullScreenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFullScreen();
            }
        });

        mRelativeLayoutRoot.addView(mRelativeLayoutFullScreenContainer);

        // Orientation follows the preview's measured shape, not the bitmap's, and the bitmap's
        // long and short sides are picked to match.
        int bitmapLongDimen, bitmapShortDimen, shortDimen, longDimen;
        if (mImageViewPreview.getWidth() > mImageViewPreview.getHeight()) {
            mOrientation = ProductOrientation.LANDSCAPE;
            bitmapLongDimen = mBitmapFront.getWidth();
            bitmapShortDimen = mBitmapFront.getHeight();
        } else {
            mOrientation = ProductOrientation.PORTRAIT;
            bitmapLongDimen = mBitmapFront.getHeight();
            bitmapShortDimen = mBitmapFront.getWidth();
        }

        mFlippableImageViewFullScreen = new FlippableImageView(SincerelyApplication.getInstance(),
                mOrientation, new FlippableImageView.OnTapCallback() {
            @Override
            public void onTap() {
                handleFullScreen();
            }
        });
        final RelativeLayout.LayoutParams flippableImageViewParams;
        int doubleShadowPadding = mFlippableImageViewFullScreen.getPaddingTop() * 2; // paddingTop represents size of shadow
        // Worked example: screen width 1080 and content padding 32 give a short side of 1016; a
        // 1200×800 landscape bitmap then gives a long side of round(1200×1016/800) = 1524.
        shortDimen = (int) DeviceUtil.getScreenWidth(SincerelyApplication.getInstance()) -
                ResHelper.getDimenPixelSize(R.dimen.content_padding) * 2;
        longDimen = Math.round(bitmapLongDimen * ((float) shortDimen
                / bitmapShortDimen));

        flippableImageViewParams = new RelativeLayout.LayoutParams(
                0, 0);
        flippableImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (mOrientation == ProductOrientation.LANDSCAPE) {
            // Scale that maps the long side back onto the preview's long side minus twice its top
            // padding. With a 600 px wide landscape preview padded 10, that is 580/1524 ≈ 0.381.
            mScaleDownFactor = (float) (mImageViewPreview.getWidth() - mImageViewPreview.getPaddingTop() * 2) / longDimen;
        } else {
            mScaleDownFactor = (float) (mImageViewPreview.getHeight() - mImageViewPreview.getPaddingTop() * 2) / longDimen;
        }
        // Both sides include the shadow padding for each edge.
        flippableImageViewParams.width = shortDimen + doubleShadowPadding;
        flippableImageViewParams.height = longDimen + doubleShadowPadding;
        mFlippableImageViewFullScreen.setLayoutParams(flippableImageViewParams);

        mRelativeLayoutFullScreenContainer.addView(mFlippableImageViewFullScreen);

        float rotateValue;
        // The copy is laid out tall, with the short side as its width, so a landscape card is
        // turned -90 degrees to rest over the wide preview.
        if (mOrientation == ProductOrientation.LANDSCAPE) {
            rotateValue = -90f;
        } else {
            rotateValue = 0f;
        }

        mFlippableImageViewFullScreen.setRotation(rotateValue);
        mFlippableImageViewFullScreen.setScaleX(mScaleDownFactor);
        mFlippableImageViewFullScreen.setScaleY(mScaleDownFactor);
        mFlippableImageViewFullScreen.setY(0);

        // Replaces the listener set in initPreview with the same toggle.
        mImageViewPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFullScreen();
            }
        });
        mFlippableImageViewFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFullScreen();
            }
        });

        // The back image loads separately. The second argument is true only when the template type
        // equals "premium", ignoring case; a null template type throws.
        mGlider.load(mOrder.getPreviewBackUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Bitmap backBitmap = ((GlideBitmapDrawable) resource).getBitmap();

                        mFlippableImageViewFullScreen.setBackBitmap(backBitmap,
                                mOrder.getTemplateType().equalsIgnoreCase("premium"));
                    }
                });

        // Hidden until zoom-in; being clickable, the overlay consumes taps instead of passing them
        // to the views below.
        mRelativeLayoutFullScreenContainer.setVisibility(View.GONE);
        mRelativeLayoutFullScreenContainer.setClickable(true);
    }

    /**
     * One print gives its address name as the title; any other count, including zero, gives the
     * formatted multi-recipient title.
     */
    @Override
    public String getToolbarTitle() {
        String actionBarTitle;
        if (mOrder.getPrintCount() == 1) {
            actionBarTitle = mOrder.getPrints().get(0).getAddress().getName();
        } else {
            actionBarTitle = String.format(
                    ResHelper.getStringByResId(R.string.order_history_multiple_recipient_title),
                    mOrder.getPrintCount());
        }
        return actionBarTitle;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Order History";
    }

    /**
     * Appends one inflated row per print without clearing the container, so callers clear it first
     * when rebuilding. The header lines are refreshed afterwards.
     */
    protected void populateRecipients() {
        List<Print> prints = mOrder.getPrints();
        for (Print print : prints) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_history_print,
                    null);
            initializeView(v, print);
            mLinearLayoutRecipients.addView(v);
        }
        updateTitles();
    }

    /**
     * Rebinds the existing rows in place by index, so the container must hold at least as many
     * rows as there are prints.
     */
    protected void updateRecipients() {
        List<Print> prints = mOrder.getPrints();
        for (int i = 0; i < prints.size(); i++) {
            View v = mLinearLayoutRecipients.getChildAt(i);
            initializeView(v, prints.get(i));
        }
        updateTitles();
    }

    /**
     * The count row is hidden when exactly one print remains; nothing here makes it visible again.
     */
    private void updateTitles() {
        mTextViewPrintCount.setText(String.format(
                ResHelper.getStringByResId(R.string.order_history_detail_recipient_count),
                mOrder.getPrintCount()));
        mTextViewId.setText(String.format(ResHelper.getStringByResId(R.string.order_history_detail_id_line),
                mOrder.getTemplateTitle(), mOrder.getOrderId()));

        if (mOrder.getPrints().size() == 1) {
            mLinearLayoutOrderCount.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a row's status, arrival text and contact name. Tapping the row opens the recipient
     * dialog with request code 831.
     */
    private void initializeView(View v, final Print print) {
        ((TextView) v.findViewById(R.id.TextView_order_history_print_status)).
                setText(print.getStatusText());
        ((TextView) v.findViewById(R.id.TextView_order_history_print_arrival)).
                setText(print.getStatusDescription());
        ((TextView) v.findViewById(R.id.TextView_order_history_print_name)).
                setText(print.getContact().getName());
        v.findViewById(R.id.RelativeLayout_order_history_print_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMarketingHandler.trackEvent("View: Order History Recipient View");
                        HistoryRecipientDialogFragment historyRecipientDialogFragment =
                                HistoryRecipientDialogFragment.newInstance(print);
                        historyRecipientDialogFragment.setTargetFragment(CardOrderHistoryDetailFragment.this, 831);
                        historyRecipientDialogFragment.show(getFragmentManager(),
                                ResHelper.getStringByResId(R.string.order_history_detail_dialog_tag));
                    }
                });

        // The row of the last print loses the divider's left inset; with three prints, the row
        // bound to index 2 gets a zero left margin.
        for (int i = 0; i < mOrder.getPrintCount(); i++) {
            if (print.equals(mOrder.getPrints().get(i)) &&
                    i == mOrder.getPrintCount() - 1) {
                ((RelativeLayout.LayoutParams) v.findViewById(R.id.View_order_history_print_divider).
                        getLayoutParams()).leftMargin = 0;
            }
        }
    }

    /**
     * Returns true when an overlay or the zoom was dismissed, and otherwise defers to the base
     * class. In the overlay case both overlays are faded if they exist, whichever one is open.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = true;
        switch (mBackPressFunction) {
            case BACK_PRESS_FUNCTION_EXIT_DIALOG:
                if (mDeliveryInfoView != null) {
                    AnimationUtil.fadeOut(mDeliveryInfoView, 200, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            mDeliveryInfoView.setVisibility(View.GONE);
                        }
                    });
                }
                if (mCheckoutDeliveryDateView != null) {
                    AnimationUtil.fadeOut(mCheckoutDeliveryDateView, 200, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            mCheckoutDeliveryDateView.setVisibility(View.GONE);
                        }
                    });
                }
                mBackPressFunction = 0;
                break;
            case BACK_PRESS_FUNCTION_EXIT_FULLSCREEN:
                // Closing full screen goes through the flippable view's tap callback, which calls
                // handleFullScreen.
                mFlippableImageViewFullScreen.onTap();
                mBackPressFunction = 0;
                break;
            default:
                result = super.onBackPressed();
                break;
        }
        return result;
    }

    /**
     * Invoked for result code 507, after the share selection has been tracked.
     */
    protected abstract void goToEditCardFragment();
}
