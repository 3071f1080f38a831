/*
 * Shows one past card order: a small preview image, a full-size flippable copy inside a dim
 * overlay, info and share icons over the preview, and one row per print with its status and
 * recipient. The fragment is built from a parceled order, and results delivered to
 * onActivityResult are sent by result code to handlers. These handlers reload the order or user,
 * confirm and send cancel, delete and remove-print requests, change the delivery date or a print's
 * address, or post events on eventBus. State shared across methods is the order object, the flip
 * flags and the lazily created views. The rows in printsContainer are rebound by index, so they
 * must stay in the same order as order.getPrints(). Subclasses supply the placeholder drawable and
 * the menu icon update.
 */
package com.pelvobex.lib.screens.orderhistory;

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

import com.bumptech.glide.load.engine.j;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.misc.holder.ContactSelection;
import com.pelvobex.lib.misc.holder.DoneState;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.product.Orientation;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.ContactUsFragment;
import com.pelvobex.lib.screens.checkout.CheckoutDeliveryDateView;
import com.pelvobex.lib.screens.checkout.DeliveryInfoView;
import com.pelvobex.lib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.screens.orderhistory.models.UserMenu;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.client.UserLoader;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.format.DateUtil;
import com.pelvobex.lib.views.customviews.FlippableImageView;
import com.pelvobex.lib.views.overrideviews.DisableableScrollView;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import rx.k;

public abstract class CardOrderHistoryDetailFragment extends BaseFragment {

  /**
   * Read once when the class loads. Both overlay icons are square at this size, and their
   * positions subtract half of it, using integer division, to center each icon on its computed
   * point.
   */
  protected static final int iconSize = ResourceUtils.getDimensionOffset(R.dimen.detail_icon_size);


  protected FlippableImageView flippableImage;
  /**
   * Unwrapped from the "order" argument in onCreate and replaced as a whole by reloadOrder's
   * response. Its print list is edited in place by the remove, address and date handlers.
   */
  protected PastOrder order;
  private UserMenu userMenu;
  protected ImageView previewImage;
  protected ImageView infoIcon;
  protected ImageView shareButton;

  protected DisableableScrollView scrollView;
  protected RelativeLayout previewLayout;
  protected RelativeLayout touchLayout;
  protected RelativeLayout contentLayout;
  private MenuItem editMenuItem;

  private RelativeLayout dimOverlay;
  /**
   * flipped is true while the full-size card is shown over the dim overlay. transitioning is true
   * from set.start() until the animation's end listener clears it, and toggleFlip returns early
   * while it is true.
   */
  private boolean flipped;
  private boolean transitioning;
  /**
   * Scale that shrinks the full-size card to the preview's inner size. It is computed in
   * createFlippableView and used as the closing target in toggleFlip.
   */
  private float previewScale;

  private DeliveryInfoView deliveryInfoView;
  private CheckoutDeliveryDateView deliveryDateView;
  private View contentContainer2;

  /**
   * The last front image delivered in showPreview. createFlippableView reads its width and height
   * for the card's aspect ratio, so it must be set first.
   */
  private Bitmap frontBitmap;
  /**
   * Chosen in createFlippableView from the preview view's on-screen shape, not from the bitmap's
   * shape.
   */
  private Orientation orientation;

  private TextView titleText;
  private TextView countText;
  private LinearLayout printsContainer;
  private LinearLayout summaryLayout;


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must hold a parceled order under "order"; there is no fallback when it is
    // missing.
    order = Parcels.unwrap(getArguments().getParcelable("order"));

  }

  @Override
  public void onResume() {
    super.onResume();
    touchLayout.setEnabled(true);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Dispatch uses resultCode, not requestCode, so any returning screen or dialog that sets one
    // of these codes triggers that handler. Codes 60 and 335 both reload the user and the order,
    // and any other code is ignored.
    switch (resultCode) {
      case 60:
        loadUser();
        break;
      case 66:
        reloadOrder(data);
        break;
      case 88:
        changeDeliveryDate(data);
        break;
      case 275:
        updatePrintAddress(data);
        break;
      case 335:
        loadUser();
        break;
      case 398:
        confirmCancelOrder();
        break;
      case 426:
        confirmDeleteOrder();
        break;
      case 507:
        updateMenuIcon();
        break;
      case 551:
        showPrintContactUs(data);
        break;
      case 739:
        initViews();
        break;
      case 742:
        postPrintEvent(data);
        break;
      case 848:
        confirmRemovePrint(data);
        break;
    }
  }

  /**
   * Builds the delivery info view only on the first call and attaches it to contentContainer2, so
   * later calls reuse the same instance. Each call then makes it visible and fades it in from
   * zero. A tap on the view fades it out and sets it GONE only after the fade ends.
   */
  protected void initViews() {
    if (deliveryInfoView == null) {
      deliveryInfoView = new DeliveryInfoView(GiftsManager.getInstance().getApplication());

      ((ViewGroup)contentContainer2).addView(deliveryInfoView);
      deliveryInfoView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          AnimationUtils2.fadeOut(deliveryInfoView, 200, 0, new AnimationUtils2.AnimationEndListener2() {
            @Override public void onAnimationFinished() {
              deliveryInfoView.setVisibility(View.GONE);
            }
          });
          CardOrderHistoryDetailFragment.this.counter = 0;
        }
      });
    }
    CardOrderHistoryDetailFragment.this.counter = 210;
    deliveryInfoView.setVisibility(View.VISIBLE);
    AnimationUtils2.fadeInFrom(deliveryInfoView, 200, 0, 0, null);
  }

  /**
   * Takes the contact of the first print whose id matches "print_id", ignoring case. If no print
   * matches, the selection is posted with a null contact. The extra must be present, because
   * equalsIgnoreCase is called on it. DoneState is posted after the selection.
   */
  protected void postPrintEvent(Intent data) {
    String printId = data.getStringExtra("print_id");
    Contact contact = null;
    for (int i = 0; i < order.getPrintCount(); i++) {
      Print print = order.getPrints().get(i);
      if (printId.equalsIgnoreCase(print.getPrintId())) {
        contact = print.getContact();
        break;
      }
    }

    eventBus.post(new ContactSelection(String.valueOf(printId), contact));
    eventBus.post(new DoneState());
  }

  protected void showPrintContactUs(Intent data) {
    String printId = data.getStringExtra("print_id");
    // The order and print ids are passed to appPrefs.openContactUs only when there is no
    // fragment manager.
    if (getFragmentManager() != null) {
      FragmentUtils.showFragment(getFragmentManager(), ContactUsFragment.newInstance());
    } else {
      appPrefs.openContactUs(getActivity(), String.valueOf(order.getOrderId()), printId);
    }
  }

  /**
   * Reloads the order without intent data, then fetches the current user and stores it in
   * appPrefs. The completion and error handlers are empty, so a failed fetch leaves the stored
   * user as it was.
   */
  private void loadUser() {
    reloadOrder(null);
    apiService.getCurrentUser().b(new k() {
      @Override public void onNext(Object o) {
        saveUser((User)o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {

      }

      public void saveUser(User user) {
        appPrefs.setUser(user);
      }
    });
  }

  /**
   * Uses the singular message when the order has exactly one print and the plural message
   * otherwise, including zero. deleteOrder runs only from the click listener handed to the dialog.
   */
  private void confirmDeleteOrder() {
    String message = order.getPrints().size() == 1
        ? ResourceUtils.getString(R.string.order_delete_message)
        : ResourceUtils.getString(R.string.order_delete_message_plural);

    DialogUtils.showDialog(getActivity(), null, message, "Yes", "No", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        deleteOrder();
      }
    });
  }

  private void deleteOrder() {
    apiService.deleteOrder(String.valueOf(order.getOrderId())).b(new k() {
      @Override public void onNext(Object o) {
        handleDeleteResponse((DefaultResponse)o);
      }

      @Override public void onCompleted() {

      }

      // Delete failures show the throwable's own message to the user, while cancel and remove
      // failures show a generic error.
      @Override public void onError(Throwable e) {
        DialogUtils.showPlainMessage(getActivity(), e.getMessage());
        Logger.logError("NewOrderHistoryDetailFr", e.getMessage());
      }

      // DoneState is posted whether or not the delete succeeded. Only on success is the user
      // refetched and a titled dialog shown, whose click handler resets counter and calls d() on
      // the fragment manager. On failure the server message is not shown.
      public void handleDeleteResponse(DefaultResponse response) {
        eventBus.post(new DoneState());
        if (response.isSuccess()) {
          UserLoader.fetchUser(apiService, appPrefs);
          counter = -1;
          DialogUtils.showMessage(getActivity(), getString(R.string.order_history_removed_dialog_title), response.getMessage(), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              CardOrderHistoryDetailFragment.this.counter = 0;
              getFragmentManager().d();
            }
          }, false);
        }
      }
    });
  }

  private void confirmCancelOrder() {
    DialogUtils.showDialog(getActivity(), null, ResourceUtils.getString(R.string.cancel_order_message), "Yes", "No", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        cancelOrder();
      }
    });
  }

  /**
   * Follows the same flow as deleteOrder, except that the user is not refetched and failures show
   * a generic error instead of the message.
   */
  private void cancelOrder() {
    apiService.cancelOrder(String.valueOf(order.getOrderId())).b(new k() {
      @Override public void onNext(Object o) {
        handleCancelResponse((DefaultResponse)o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        DialogUtils.showGenericError(GiftsManager.getInstance().getApplication());
        Logger.logError("NewOrderHistoryDetailFr", e.getMessage());
      }

      public void handleCancelResponse(DefaultResponse response) {
        eventBus.post(new DoneState());
        if (response.isSuccess()) {
          counter = -1;
          DialogUtils.showMessage(getActivity(), getString(R.string.order_history_cancel_dialog_title), response.getMessage(), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              CardOrderHistoryDetailFragment.this.counter = 0;
              getFragmentManager().d();
            }
          }, false);
        }
      }
    });
  }

  /**
   * The print name is inserted into the confirmation text with String.format. printId is final so
   * the dialog listener can pass it to removePrint.
   */
  private void confirmRemovePrint(Intent data) {
    final String printId = data.getStringExtra("print_id");
    String printName = data.getStringExtra("print_name");
    DialogUtils.showDialog(
        getActivity(),
        null,
        String.format(ResourceUtils.getString(R.string.remove_recipient_confirmation), printName),
        "Yes",
        "No",
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            removePrint(printId);
          }
        }
    );
  }

  private void removePrint(final String printId) {
    apiService.removePrint(String.valueOf(printId)).b(new k() {
      @Override public void onNext(Object o) {
        handleRemoveResponse((DefaultResponse)o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        DialogUtils.showGenericError(GiftsManager.getInstance().getApplication());
        Logger.logError("NewOrderHistoryDetailFr", e.getMessage());
        eventBus.post(new DoneState());
      }

      // The DoneState at the end is posted as soon as the dialog is requested, whatever the user
      // answers. The list edits and the row rebuild wait for the dialog's click, and a failed
      // response only resets counter there.
      public void handleRemoveResponse(DefaultResponse response) {
        final boolean success = response.isSuccess();
        DialogUtils.showMessage(
            getActivity(),
            getString(R.string.order_history_removed_dialog_title),
            response.getMessage(),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                if (!success) {
                  counter = 0;
                  return;
                }
                // Print ids are matched against the removed id ignoring case. The list is the
                // order's own, so the removal changes order.getPrints() for every other method.
                List<Print> prints = order.getPrints();
                for (int i = 0; i < prints.size(); i++) {
                  Print print = prints.get(i);
                  if (print.getPrintId().equalsIgnoreCase(printId)) {
                    prints.remove(print);
                  }
                }

                // With no prints left, DoneState is posted and d() is called on the fragment
                // manager. Otherwise the rows are rebuilt from scratch, and refreshPrintViews then
                // rebinds those same rows and updates the header.
                if (prints.size() == 0) {
                  eventBus.post(new DoneState());
                  getFragmentManager().d();
                } else {
                  printsContainer.removeAllViews();
                  populatePrints();
                  refreshPrintViews();
                }

                counter = 0;
              }
            },
            false
            );
        eventBus.post(new DoneState());
      }
    });
  }

  /**
   * Only the first call's details and date list are used to build the date view. Later calls reuse
   * that view and apply only default_index, which is -1 when the extra is absent.
   */
  private void changeDeliveryDate(Intent data) {
    DeliveryDateDetails dateInfo = Parcels.unwrap(data.getParcelableExtra("delivery_details"));
    List dates = Parcels.unwrap(data.getParcelableExtra("delivery_dates"));
    int defaultIndex = data.getIntExtra("default_index", -1);

    if (deliveryDateView == null) {
      CheckoutDeliveryDateView.DeliveryDateListener listener = new CheckoutDeliveryDateView.DeliveryDateListener() {
        @Override public void onDateSelected(final Date date) {
          // A date whose epoch time is negative is stored as this placeholder string. For example,
          // a Date of -1 ms gives "0000-00-00", while 0 ms or later is formatted by
          // DateUtil.formatIsoDate.
          String dateStr = "0000-00-00";
          if (date.getTime() >= 0) dateStr = DateUtil.formatIsoDate(date);
          order.setDeliveryDate(dateStr);
          apiService.updateOrder(order).b(new k() {
            // Print status texts and rows are refreshed only on completion. On error the order
            // keeps the new date locally, but the rows keep their old status text.
            @Override public void onCompleted() {
              List<Print> prints = order.getPrints();
              for (int i = 0; i < prints.size(); i++) {
                prints.get(i).setStatusDescription(date);
              }

              printsContainer.removeAllViews();
              populatePrints();
            }

            @Override public void onError(Throwable e) {
              Logger.logError("NewOrderHistoryDetailFr", e.getMessage());
            }

            @Override public void onNext(Object o) {
              handleUpdateResponse((DefaultResponse)o);
            }

            public void handleUpdateResponse(DefaultResponse response) {

            }
          });
        }
      };
      deliveryDateView = new CheckoutDeliveryDateView(getContext(), dateInfo, dates, listener);
      ((ViewGroup)contentContainer2).addView(deliveryDateView);
    }
    deliveryDateView.setValue(defaultIndex);
    deliveryDateView.setVisibility(View.VISIBLE);
    AnimationUtils2.fadeInFrom(deliveryDateView, 200, 0, 0, null);
    counter = 210;
  }

  /**
   * Only the first print whose id matches, ignoring case, gets the new contact and triggers a
   * rebind of the rows. postPlainEvent runs whether or not any print matched.
   */
  private void updatePrintAddress(Intent data) {
    Contact selectedContact = Parcels.unwrap(data.getParcelableExtra("intent_contact_id"));
    String printId = data.getStringExtra("intent_print_id");

    for (int i = 0; i < order.getPrintCount(); i++) {
      Print print = order.getPrints().get(i);
      if (print.getPrintId().equalsIgnoreCase(printId)) {
        print.setAddress(selectedContact);
        refreshPrintViews();
        break;
      }
    }

    postPlainEvent();
  }

  /**
   * The preview view is created once, 225 dp high and showing the placeholder drawable. Every call
   * passes order.getPreviewUrl() to imageLoader again.
   */
  protected void showPreview() {
    if (previewImage == null) {
      previewImage = new ImageView(GiftsManager.getInstance().getApplication());

      RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT,
          (int)UiUtils.dpToPx(GiftsManager.getInstance().getApplication(), 225)
      );
      imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      previewImage.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
      // The frame starts fully transparent and is raised to alpha 50 only after the loaded image
      // has been laid out, so no frame shows around the placeholder.
      previewImage.getBackground().setAlpha(0);
      previewImage.setLayoutParams(imageParams);
      previewImage.setAdjustViewBounds(true);
      previewImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          CardOrderHistoryDetailFragment.this.toggleFlip();
        }
      });

      previewLayout.addView(previewImage);
      previewImage.setImageDrawable(getPlaceholderDrawable());
    }

    imageLoader.c(order.getPreviewUrl())
               .a(j.c_3)
               .a(new com.bumptech.glide.e.a.c<Bitmap>() {
                 @Override public void a(Bitmap resource, com.bumptech.glide.e.b.b_2<? super Bitmap> transition) {
                   frontBitmap = resource;
                   // Images taller than they are wide raise the height to 300 dp. For example, an
                   // 800x1200 bitmap gets 300 dp, while a 1200x800 or a square bitmap keeps 225
                   // dp.
                   if (frontBitmap.getWidth() < frontBitmap.getHeight()) {
                     previewImage.getLayoutParams().height = (int)UiUtils.dpToPx(GiftsManager.getInstance().getApplication(), 300);
                   }
                   AnimationUtils2.fadeInFrom(previewImage, 200, 0, 0, null);
                   // Runs after the next layout so the preview's sizes are real. The old overlay
                   // and icons are removed first so a reload does not stack duplicate views. The
                   // card and both icons are then rebuilt from the new sizes.
                   ViewUtils.addOneShotLayoutListener(previewImage, new ViewUtils.LayoutCallback() {
                     @Override public void onReady() {
                       if (dimOverlay != null) contentLayout.removeView(dimOverlay);
                       if (infoIcon != null) previewLayout.removeView(infoIcon);
                       if (shareButton != null) previewLayout.removeView(shareButton);
                       previewImage.getBackground().setAlpha(50);
                       createFlippableView();
                       flippableImage.setFrontBitmap(frontBitmap);
                       addInfoIcon();
                       addShareIcon();
                     }
                   });
                   // A diecut id other than "1" clears both backgrounds to transparent; a null id
                   // keeps them as they are.
                   if (order.getDiecutId() != null && !order.getDiecutId().equals("1")) {
                     previewImage.setBackgroundColor(Color.TRANSPARENT);
                     if (flippableImage != null) flippableImage.setBackgroundColor(Color.TRANSPARENT);
                   }
                   previewImage.setImageBitmap(frontBitmap);
                 }

                 @Override public void a(Drawable placeholder) {

                 }
                               });
  }

  /**
   * The position comes from the preview's laid-out bounds, so this must run after layout. For
   * example, with bottom 700, height 600, right padding 10 and iconSize 48, y = 700 - 444.4 - 24 -
   * 10 = 221.6. The icon is attached only when the preview height is nonzero; otherwise it exists
   * but stays detached.
   */
  private void addInfoIcon() {
    infoIcon = new ImageView(GiftsManager.getInstance().getApplication());
    Drawable icon = ResourceUtils.getDrawable3(R.drawable.ic_info_outline_dark_24dp);
    infoIcon.setImageDrawable(icon);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
    infoIcon.setLayoutParams(params);

    float x = previewImage.getRight() - previewLayout.getPaddingRight() - previewImage.getPaddingRight() - iconSize / 2;
    float y = previewImage.getBottom() - (previewImage.getHeight() / 1.35f) - iconSize / 2 - previewImage.getPaddingRight();

    infoIcon.setX(x);
    infoIcon.setY(y);

    if (previewImage.getHeight() != 0) previewLayout.addView(infoIcon);
  }

  /**
   * Uses the same x as the info icon, but the divisor 2.25 places it lower. With the numbers
   * above, y = 700 - 266.7 - 24 - 10 = 399.3. The dialog it opens targets this fragment with
   * request code 690.
   */
  private void addShareIcon() {
    shareButton = new ImageView(GiftsManager.getInstance().getApplication());
    Drawable icon = ResourceUtils.getDrawable3(R.drawable.ic_social);
    shareButton.setImageDrawable(icon);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
    shareButton.setLayoutParams(params);

    float x = previewImage.getRight() - previewLayout.getPaddingRight() - previewImage.getPaddingRight() - iconSize / 2;
    float y = previewImage.getBottom() - (previewImage.getHeight() / 2.25f) - iconSize / 2 - previewImage.getPaddingRight();

    shareButton.setX(x);
    shareButton.setY(y);

    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SocialMediaDialogFragment dialogFragment = SocialMediaDialogFragment.newInstance(userMenu);
        dialogFragment.setTargetFragment(CardOrderHistoryDetailFragment.this, 690);
        dialogFragment.show(getFragmentManager(), ResourceUtils.getString(R.string.menu_social));
      }
    });

    if (previewImage.getHeight() != 0) previewLayout.addView(shareButton);
  }

  /**
   * mutate() gives this icon its own drawable state, so the tint does not change other users of
   * the same resource. The item starts hidden.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_order_detail, menu);
    editMenuItem = menu.findItem(R.id.action_flippable_order);
    editMenuItem.setVisible(false);
    Drawable buttonDrawable = editMenuItem.getIcon();
    buttonDrawable.mutate().setColorFilter(ResourceUtils.getColor(R.color.menu_icon_tint), PorterDuff.Mode.SRC_IN);
    editMenuItem.setIcon(buttonDrawable);
  }

  /**
   * The edit item only closes an open card. When the card is already closed the item does nothing,
   * but the event is still reported as handled.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.equals(editMenuItem)) {
      if (flipped) {
        toggleFlip();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Animates the card between its preview pose and full size over 200 ms with a slight overshoot.
   * Opening puts the pivot at the top left and places the card over the preview, one preview
   * height down for landscape. It then hides the preview, shows the overlay and animates to
   * rotation 0, scale 1, x at the content margin and y 0. Closing animates back to previewScale,
   * with -90 degrees for landscape.
   */
  private void toggleFlip() {
    if (transitioning) return;
    if (flippableImage == null) return;
    float targetScale;
    float targetX;
    float targetY;
    float targetRational;

    AnimatorSet set = new AnimatorSet();
    ObjectAnimator rotation;
    ObjectAnimator scaleX;
    ObjectAnimator scaleY;
    ObjectAnimator y;
    ObjectAnimator x;

    if (!flipped) {
      showToolbar(false);
      flippableImage.setPivotX(0);
      flippableImage.setPivotY(0);

      targetRational = 0;
      targetScale = 1;

      if (orientation == Orientation.LANDSCAPE) {
        flippableImage.setY(previewImage.getHeight());
      } else {
        flippableImage.setY(0);
      }
      flippableImage.setX(contentLayout.getWidth() / 2 - previewImage.getWidth() / 2 + previewImage.getPaddingLeft());

      flipped = true;
      previewImage.setVisibility(View.INVISIBLE);
      dimOverlay.setVisibility(View.VISIBLE);
      dimOverlay.setAlpha(1.0f);

      rotation = ObjectAnimator.ofFloat(flippableImage, "rotation", targetRational);
      scaleX = ObjectAnimator.ofFloat(flippableImage, "scaleX", targetScale);
      scaleY = ObjectAnimator.ofFloat(flippableImage, "scaleY", targetScale);
      x = ObjectAnimator.ofFloat(flippableImage, "x", ResourceUtils.getDimensionOffset(R.dimen.content_margin) - previewImage.getPaddingLeft());
      y = ObjectAnimator.ofFloat(flippableImage, "y", 0);
      AnimationUtils2.fadeOut(infoIcon, 200, 0, null);
      AnimationUtils2.fadeOut(shareButton, 200, 0, null);
      onFlipStart();

      // Scrolling stays off while the card is open and is turned back on only when the close
      // animation ends.
      set.addListener(new AnimationUtils2.AnimationEndListener2() {
        @Override public void onAnimationFinished() {
          transitioning = false;
          scrollView.setScrollingEnabled(false);
        }
      });

      counter = 896;
    } else {
      showToolbar(true);
      flippableImage.setPivotX(flippableImage.getWidth() / 2.0f);
      flippableImage.setPivotY(previewImage.getPaddingTop());

      // Landscape targets come from the preview's own size. For example, a 600x400 preview with
      // top padding 10 and margin 32 gives y = 200 - 10 = 190 and x = -300 + 32 = -268.
      if (orientation == Orientation.LANDSCAPE) {
        targetScale = previewScale;
        targetRational = -90f;
        targetY = previewImage.getHeight() / 2 - previewImage.getPaddingTop();
        targetX = 0 - previewImage.getWidth() / 2 + ResourceUtils.getDimensionOffset(R.dimen.content_margin);
      } else {
        targetScale = previewScale;
        targetRational = 0f;
        targetY = 0;
        targetX = ResourceUtils.getDimensionOffset(R.dimen.content_margin) - previewImage.getPaddingLeft();
      }

      flipped = false;
      rotation = ObjectAnimator.ofFloat(flippableImage, "rotation", targetRational);
      scaleX = ObjectAnimator.ofFloat(flippableImage, "scaleX", targetScale);
      scaleY = ObjectAnimator.ofFloat(flippableImage, "scaleY", targetScale);
      x = ObjectAnimator.ofFloat(flippableImage, "x", targetX);
      // Subtracting the scroll offset lands the card over the preview where it is currently
      // scrolled. For example, a targetY of 0 with 120 px scrolled animates to -120.
      y = ObjectAnimator.ofFloat(flippableImage, "y", targetY - scrollView.getScrollY());

      // transitioning is cleared only after the overlay fade ends, so a tap during that fade is
      // ignored. onFlipEnd runs at the same point.
      set.addListener(new AnimationUtils2.AnimationEndListener2() {
        @Override public void onAnimationFinished() {
          AnimationUtils2.fadeOut(dimOverlay, 200, 0, new AnimationUtils2.AnimationEndListener2() {
            @Override public void onAnimationFinished() {
              dimOverlay.setVisibility(View.GONE);
              transitioning = false;
              onFlipEnd();
            }
          });
          AnimationUtils2.fadeIn(infoIcon, 200, 0, null);
          AnimationUtils2.fadeIn(shareButton, 200, 0, null);
          previewImage.setVisibility(View.VISIBLE);
          scrollView.setScrollingEnabled(true);
          counter = 0;
        }
      });
    }

    set.playTogether(rotation, scaleX, scaleY, y, x);
    set.setDuration(200);
    set.setInterpolator(new OvershootInterpolator(1));
    // Set before start, so repeated taps during the animation return early.
    transitioning = true;
    set.start();
  }

  /**
   * Hook that runs when opening starts, before the animation plays; it is empty by default.
   */
  protected void onFlipStart() {

  }

  /**
   * Hook that runs after closing, once the overlay fade has ended; it is empty by default.
   */
  protected void onFlipEnd() {

  }

  /**
   * Shows a placeholder and hides the icons while the order is fetched. The response's first order
   * replaces the field, so the response must hold at least one order. postPlainEvent follows
   * postEmptyScreenEvent on completion, but not on error.
   */
  private void reloadOrder(final Intent data) {
    previewImage.setImageDrawable(ResourceUtils.getDrawable3(R.drawable.ic_picture_white_70px));
    previewImage.getBackground().setAlpha(0);
    if (infoIcon != null) infoIcon.setVisibility(View.GONE);
    if (shareButton != null) shareButton.setVisibility(View.GONE);

    postEmptyScreenEvent();
    apiService.getOrder(order.getOrderId()).b(new k() {
      @Override public void onNext(Object o) {
        handleOrderResponse((OrderListResponse)o);
      }

      @Override public void onCompleted() {
        postPlainEvent();
      }

      @Override public void onError(Throwable e) {
        Logger.logError("NewOrderHistoryDetailFr", e.getMessage());
      }

      public void handleOrderResponse(OrderListResponse orderResponse) {
        order = orderResponse.getOrders().get(0);
        showPreview();
        AnimationUtils2.fadeIn(shareButton, 200, 0, null);
        AnimationUtils2.fadeIn(infoIcon, 200, 0, null);
      }
    });

    // Edits carried by the returning intent are applied to the order object held at this point;
    // style_position becomes 0 when absent.
    if (data != null) {
      order.setFrontPhotoUrls(data.getStringArrayListExtra("list_urls"));
      order.setStyleId(data.getIntExtra("style_position", 0));
      order.setMessage(data.getStringExtra("back_message"));
    }
  }

  /**
   * Orientation follows the preview's shape. For portrait, the bitmap height is shortSide and its
   * width is longSide; landscape swaps them. Card width is the screen width minus two content
   * margins, and the height keeps the ratio. For example, a 1080 screen, margin 32 and a 1050x1500
   * bitmap in a portrait preview give width 1016 and height round(1500 x 1016 / 1050) = 1451.
   */
  private void createFlippableView() {
    dimOverlay = new RelativeLayout(GiftsManager.getInstance().getApplication());
    dimOverlay.setLayoutParams(ViewUtils.createRelativeParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    dimOverlay.setBackgroundColor(Color.parseColor("#aaFFFFFF"));
    dimOverlay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toggleFlip();
      }
    });

    contentLayout.addView(dimOverlay);

    int shortSide = 0;
    int longSide = 0;

    if (previewImage.getWidth() > previewImage.getHeight()) {
      orientation = Orientation.LANDSCAPE;
      shortSide = frontBitmap.getWidth();
      longSide = frontBitmap.getHeight();
    } else {
      orientation = Orientation.PORTRAIT;
      shortSide = frontBitmap.getHeight();
      longSide = frontBitmap.getWidth();
    }

    flippableImage = new FlippableImageView(GiftsManager.getInstance().getApplication(), orientation, new FlippableImageView.FlipListener() {
      @Override
      public void onFlipComplete() {
        toggleFlip();
      }
    });

    int baseLength = flippableImage.getPaddingTop() * 2;
    int width = (int)UiUtils.getScreenWidth(GiftsManager.getInstance().getApplication()) - ResourceUtils.getDimensionOffset(R.dimen.content_margin) * 2;
    int height = Math.round((shortSide * ((float)width / longSide)));

    RelativeLayout.LayoutParams flippableParams = new RelativeLayout.LayoutParams(0, 0);
    flippableParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    // previewScale maps the card's height to the preview's inner extent. Landscape uses the
    // preview width, because the card is shown rotated by -90 degrees. For example, a preview
    // height of 600 with top padding 10 and a card height of 1451 give 580 / 1451 = 0.40.
    if (orientation == Orientation.LANDSCAPE) {
      float previewHeight = previewImage.getWidth() - previewImage.getPaddingTop() * 2;
      previewScale = (previewHeight / height);
    } else {
      float previewHeight = previewImage.getHeight() - previewImage.getPaddingTop() * 2;
      previewScale = (previewHeight / height);
    }

    // Twice the card's top padding is added to each side length, so the image area keeps the
    // computed width and height.
    flippableParams.width = width + baseLength;
    flippableParams.height = height + baseLength;

    flippableImage.setLayoutParams(flippableParams);

    dimOverlay.addView(flippableImage);

    float rot = orientation == Orientation.LANDSCAPE ? -90 : 0;

    flippableImage.setRotation(rot);
    flippableImage.setScaleX(previewScale);
    flippableImage.setScaleY(previewScale);
    flippableImage.setY(0);

    // Replaces the click listener from showPreview with one that calls toggleFlip directly.
    previewImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toggleFlip();
      }
    });
    flippableImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        toggleFlip();
      }
    });

    imageLoader.c(order.getPreviewBackUrl())
               .a(j.c_3)
               .a(new com.bumptech.glide.e.a.c<Bitmap>() {
                 @Override public void a(Bitmap resource, com.bumptech.glide.e.b.b_2<? super Bitmap> transition) {
                   // The null check guards the field when the back image arrives. The same diecut
                   // rule as for the front image applies.
                   if (flippableImage != null) {
                     if (order.getDiecutId() != null && !order.getDiecutId().equals("1")) {
                       flippableImage.setBackgroundColor(Color.TRANSPARENT);
                     }
                     flippableImage.setBackBitmapRotated(resource, order.isPremium());
                   }
                 }

                 @Override public void a(Drawable placeholder) {

                 }
                               });

    // The overlay starts GONE and is shown only by toggleFlip. Being clickable, it takes taps
    // while visible, and each tap toggles the card.
    dimOverlay.setVisibility(View.GONE);
    dimOverlay.setClickable(true);
  }

  /**
   * Appends one inflated row per print without clearing first, so callers empty printsContainer
   * beforehand or the rows would duplicate. It then updates the header.
   */
  protected void populatePrints() {
    for (Print print : order.getPrints()) {
      View rowView = LayoutInflater.from(getContext()).inflate(R.layout.view_order_history_recipient, null);

      bindPrintView(rowView, print);
      printsContainer.addView(rowView);
    }

    updateHeader();
  }

  /**
   * Rebinds the existing rows by index and inflates nothing. The container must therefore hold at
   * least as many rows as there are prints, in the same order.
   */
  protected void refreshPrintViews() {
    List<Print> prints = order.getPrints();

    for (int i = 0; i < prints.size(); i++) {
      bindPrintView(printsContainer.getChildAt(i), prints.get(i));
    }

    updateHeader();
  }

  /**
   * The summary is hidden when the order has exactly one print, and nothing here shows it again.
   */
  private void updateHeader() {
    countText.setText(String.format(ResourceUtils.getString(R.string.card_order_number), order.getPrintCount()));
    titleText.setText(String.format(ResourceUtils.getString(R.string.order_history_list_title), order.getTemplateTitle(), order.getOrderId()));
    if (order.getPrints().size() == 1) summaryLayout.setVisibility(View.GONE);
  }

  /**
   * Each print must have a contact, because its name is read. A tap on the actions area opens a
   * recipient dialog that targets this fragment with request code 831.
   */
  private void bindPrintView(View rowView, final Print print) {
    ((TextView)rowView.findViewById(R.id.detail_order_value)).setText(print.getStatusText());
    ((TextView)rowView.findViewById(R.id.detail_recipient_status)).setText(print.getStatusDescription());
    ((TextView)rowView.findViewById(R.id.detail_print_name)).setText(print.getContact().getName());

    rowView.findViewById(R.id.detail_actions_layout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        HistoryRecipientDialogFragment dialogFragment = HistoryRecipientDialogFragment.newInstance(print);
        dialogFragment.setTargetFragment(CardOrderHistoryDetailFragment.this, 831);
        dialogFragment.show(getFragmentManager(), ResourceUtils.getString(R.string.menu_social));
      }
    });

    // the last row's divider spans the full width
    for (int i = 0; i < order.getPrintCount(); i++) {
      // Prints are compared with equals, so the margin is cleared only when this print equals the
      // last entry in the order's list.
      if (print.equals(order.getPrints().get(i)) && i == order.getPrintCount() - 1) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rowView.findViewById(R.id.feed_row_divider).getLayoutParams();
        params.leftMargin = 0;
      }
    }
  }

  /**
   * Drawable shown in the preview until the front image loads.
   */
  protected abstract Drawable getPlaceholderDrawable();

  /**
   * Called when a result with code 507 arrives.
   */
  protected abstract void updateMenuIcon();
}
