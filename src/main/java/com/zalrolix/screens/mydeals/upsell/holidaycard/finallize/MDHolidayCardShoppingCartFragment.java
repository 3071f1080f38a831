/*
 * Abstract cart screen for a holiday-card order: it inflates the cart layout, lets the user pick
 * one of three shipping levels through two switches and their option rows, and shows the chosen
 * level's delivery caption and estimate, the recipient's name and address, and a checkout button.
 * The shipping level lives in the MDHolidayCardCart singleton and is mirrored in shippingType;
 * each control that changes it writes the cart first, updates the estimate text, keeps at most one
 * switch checked, then calls refreshCartView. onStart reads the level back from the cart and
 * resyncs the switches, and onOrderLoaded fills the three shipping methods from orderInfo and puts
 * prices on the switch labels. Subclasses supply the address, the upload screen, the title
 * long-press action and the real checkout, which checkout reaches only after its network,
 * failure-flag and upload checks. Most methods look views up through getView(), so they must run
 * only while the fragment's view exists.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.mydeaslib.databinding.HolidayCardCartBinding;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Shopping cart page.
 *
 */
public abstract class MDHolidayCardShoppingCartFragment extends MDHolidayCardWalletFragment {

	// Header part
	protected ViewGroup topContainer = null;
	protected ImageView backButton = null;
	protected TextView messageView = null; // Description text
	protected Button checkoutButton = null;
	private LinearLayout footerLayout = null;
	/** Checkout button menu item */
	protected MenuItem checkoutMenuItem = null;
	/**
	 * Checked selects the express level, not standard; with both this and expressSwitch unchecked
	 * the level is standard.
	 */
	protected SwitchCompat standardSwitch = null;
	/**
	 * Checked selects the overnight level; the click handlers uncheck the other switch whenever
	 * one is turned on, so at most one is on.
	 */
	protected SwitchCompat expressSwitch = null;
	protected LinearLayout shippingContainer = null; // A container for all shipping method views.

	protected TextView estimatedDeliveryText = null; // Estimated delivery date title

	protected TextView emptyCartText = null; // Shows up when there are no items in the cart.
	protected LinearLayout cartContent = null; // Items in cart. If cart is empty, hide it.
	// Address part
	protected TextView nameText = null;
	protected TextView addressText = null;

	// Shipping part
	protected View shippingRow = null;
	protected ViewGroup standardOption = null;
	protected View standardOptionRow = null;
	protected View expressRow = null;
	protected ViewGroup expressOption = null;

	// Total part
  private TextView subtotalText = null;
	
	// Checkout status
	private LinearLayout progressLayout = null;

	private HashMap<String, LinearLayout> viewCache = new HashMap<String, LinearLayout>();
	
	private Typeface typeface = null;
	/**
	 * Cleared together with ITEM_LAYOUT's child views in clearItemViews.
	 */
	private HashMap<String, LinearLayout> itemRowCache = new HashMap<String, LinearLayout>();
	/**
	 * Local copy of the cart's shipping level; refreshShippingOptions reloads it from the cart,
	 * and onOrderLoaded compares each method's level against it to choose which estimate to show.
	 */
	private int shippingType = MDHolidayCardCart.standardShipping;
	/**
	 * Filled by onOrderLoaded by matching each server method's level; the three stay null until
	 * then, and the shipping options stay invisible until all three are set.
	 */
	private HolidayCardOrderInfo.ShippingMethod standardMethod = null;
	private HolidayCardOrderInfo.ShippingMethod expeditedMethod = null;
	private HolidayCardOrderInfo.ShippingMethod overnightMethod = null;

	/**
	 * Set first in onCreateView; hideDecorations reads decorationView from it, so it must run
	 * after inflate.
	 */
	private HolidayCardCartBinding binding = null;

	/**
	 * Layout for the whole page.
	 */
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The whole setup is one try: if any lookup or cast fails, the stack trace is printed and
		// the method returns null, so the fragment gets no view.
		try {
			binding = HolidayCardCartBinding.inflate(inflater, container, false);
			View view = binding.getRoot();

			// Reset the checkout failure flag for this new view.
			checkoutFailed = false;
			setHasOptionsMenu(true); // To show the checkout menu item.

			// The button and the ACTION_CHECKOUT menu item both go through checkout(), which runs
			// the checks before proceedToCheckout.
			checkoutButton = (Button) view.findViewById(MyDealsResources.ViewIds.CHECKOUT_BUTTON);
			checkoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkout();
				}
			});

			topContainer = (ViewGroup) view.findViewById(MyDealsResources.ViewIds.TOP_CONTAINER);

			messageView = (TextView) view.findViewById(MyDealsResources.ViewIds.MESSAGE_TEXT);
			if (messageView != null) {
				messageView.setVisibility(View.GONE);
			}

			hideDecorations(view);

			/*
			 * Estimated Delivery caption
			 */
			estimatedDeliveryText = (TextView) view.findViewById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_CAPTION);

			/*
			 * Standard/expedited shipping switch
			 */
			standardSwitch = (SwitchCompat) view.findViewById(MyDealsResources.ViewIds.STANDARD_SWITCH);
			// SwitchCompat toggles itself before calling its OnClickListener, so isChecked here is
			// already the new state: checked means express, unchecked falls back to standard. The
			// switch is disabled at once so a second tap cannot land before refreshCartView runs.
			standardSwitch.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                standardSwitch.setEnabled(false);

                if (standardSwitch.isChecked()) {
                  MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.expressShipping);
                  if (expeditedMethod != null) {
                    estimatedDeliveryText.setText(withColon(expeditedMethod.getCaption()));
                    setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(expeditedMethod.getCaption_est_business_days()));
                    setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                  }
                  shippingType = MDHolidayCardCart.expressShipping;
                  // setChecked on the other switch does not fire its OnClickListener, so
                  // unchecking it here does not re-enter that handler.
                  if (expressSwitch != null) {
                    if (expressSwitch.isChecked()) {
                      expressSwitch.setChecked(false);
                    }
                  }
                } else {
                  MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.standardShipping);
                  if (standardMethod != null) {
                    estimatedDeliveryText.setText(withColon(standardMethod.getCaption()));
                    setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(standardMethod.getCaption_est_business_days()));
                    setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                  }
                  shippingType = MDHolidayCardCart.standardShipping;
                }

                // refreshCartView puts the screen into its loading state with every control
                // disabled, then calls reloadCheckout.
                refreshCartView(false);
              }
            });
			shippingContainer = (LinearLayout) view.findViewById(MyDealsResources.ViewIds.SHIPPING_CONTAINER);
			shippingRow = view.findViewById(MyDealsResources.ViewIds.SHIPPING_ROW);
			standardOption = (ViewGroup) view
					.findViewById(MyDealsResources.ViewIds.STANDARD_OPTION);
			standardOptionRow = view
					.findViewById(MyDealsResources.ViewIds.STANDARD_OPTION_ROW);
			expressRow = view.findViewById(MyDealsResources.ViewIds.EXPRESS_ROW);
			if (standardOption != null) {
				// The row is not a switch, so isChecked still holds the old state and the logic is
				// the reverse of the switch's own listener: a checked standardSwitch means express
				// is being turned off and standard chosen; otherwise express is chosen and the
				// switch is checked by hand.
				standardOption.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                    standardOption.setEnabled(false);

                    if (standardSwitch.isChecked()) {
                      MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.standardShipping);
                      if (standardMethod != null) {
                        estimatedDeliveryText.setText(withColon(standardMethod.getCaption()));
                        setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(standardMethod.getCaption_est_business_days()));
                        setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                      }
                      standardSwitch.setChecked(false);
                      shippingType = MDHolidayCardCart.standardShipping;
                    } else {
                      MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.expressShipping);
                      if (expeditedMethod != null) {
                        estimatedDeliveryText.setText(withColon(expeditedMethod.getCaption()));
                        setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(expeditedMethod.getCaption_est_business_days()));
                        setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                      }
                      standardSwitch.setChecked(true);
                      if (expressSwitch.isChecked()) {
                        expressSwitch.setChecked(false);
                      }
                      shippingType = MDHolidayCardCart.expressShipping;
                    }

                    refreshCartView(false);
                  }
                });
			}
			/*
			 * Shipping option 3: Overnight
			 */
			expressOption = (ViewGroup) view.findViewById(MyDealsResources.ViewIds.EXPRESS_OPTION);
			expressSwitch = (SwitchCompat) view.findViewById(MyDealsResources.ViewIds.EXPRESS_SWITCH);
			// Both the overnight row's listener and expressSwitch's own listener are registered
			// only when EXPRESS_OPTION exists in the layout.
			if (expressOption != null) {
				expressOption.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Same reversal as the standard row: a checked expressSwitch means overnight
                    // is being turned off, giving standard; otherwise overnight is chosen and
                    // standardSwitch is cleared.
                    expressOption.setEnabled(false);

                    if (expressSwitch.isChecked()) {
                      MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.standardShipping);
                      if (standardMethod != null) {
                        estimatedDeliveryText.setText(withColon(standardMethod.getCaption()));
                        setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(standardMethod.getCaption_est_business_days()));
                        setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                      }
                      expressSwitch.setChecked(false);
                      shippingType = MDHolidayCardCart.standardShipping;
                    } else {
                      MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.overnightShipping);
                      if (overnightMethod != null) {
                        estimatedDeliveryText.setText(withColon(overnightMethod.getCaption()));
                        setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(overnightMethod.getCaption_est_business_days()));
                        setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                      }
                      expressSwitch.setChecked(true);
                      if (standardSwitch.isChecked()) {
                        standardSwitch.setChecked(false);
                      }
                      shippingType = MDHolidayCardCart.overnightShipping;
                    }

                    refreshCartView(false);
                  }
                });

				expressSwitch.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                    expressSwitch.setEnabled(false);

                    // Here isChecked is the toggled state: checked picks overnight and clears
                    // standardSwitch; unchecked falls back to standard.
                    if (expressSwitch.isChecked()) {
                      MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.overnightShipping);
                      if (overnightMethod != null) {
                        estimatedDeliveryText.setText(withColon(overnightMethod.getCaption()));
                        setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(overnightMethod.getCaption_est_business_days()));
                        setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                      }
                      shippingType = MDHolidayCardCart.overnightShipping;
                      if (standardSwitch != null) {
                        if (standardSwitch.isChecked()) {
                          standardSwitch.setChecked(false);
                        }
                      }
                    } else {
                      MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.standardShipping);
                      if (standardMethod != null) {
                        estimatedDeliveryText.setText(withColon(standardMethod.getCaption()));
                        setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(standardMethod.getCaption_est_business_days()));
                        setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
                      }
                      shippingType = MDHolidayCardCart.standardShipping;
                    }

                    refreshCartView(false);
                  }
                });
			}

			/*
			 * Empty cart/shipping decorations
			 */
			emptyCartText = (TextView) view.findViewById(MyDealsResources.ViewIds.EMPTY_CART_TEXT);
			cartContent = (LinearLayout) view.findViewById(MyDealsResources.ViewIds.CART_CONTENT);

			/*
			 * Empty cart
			 */
			if (!hasCardItems()) {
				// Display empty cart
				emptyCartText.setVisibility(View.VISIBLE);
				cartContent.setVisibility(View.GONE);

				emptyCartText.setText(getResources().getText(MyDealsResources.MyDealsStrings.MDH_CART_EMPTY));
			} else {
				// Hide empty cart
				emptyCartText.setVisibility(View.GONE);
				cartContent.setVisibility(View.VISIBLE);
			}

			/*
			 * Checkout status
			 */
			progressLayout = (LinearLayout) view.findViewById(MyDealsResources.ViewIds.PROGRESS_LAYOUT);
			progressLayout.setVisibility(View.GONE);

			/*
			 * Subtotal of items
			 */
			subtotalText = (TextView) view.findViewById(MyDealsResources.ViewIds.SUBTOTAL_TEXT);

			/*
			 * Address
			 */
			nameText = (TextView) view.findViewById(MyDealsResources.ViewIds.NAME_TEXT);
			addressText = (TextView) view.findViewById(MyDealsResources.ViewIds.ADDRESS_TEXT);
			backButton = (ImageView) view.findViewById(MyDealsResources.ViewIds.BACK_BUTTON);
			backButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                openUploadScreen();
              }
            });
			// On API 11 and up the float alpha is used, 0.5 being half opacity; older platforms
			// use the int overload on a 0 to 255 scale, where 125 is about half. Returning false
			// leaves the event to normal click handling, so the click listener still fires.
			backButton.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    backButton.setAlpha(0.5f);
                  } else {
                    backButton.setAlpha(125);
                  }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    backButton.setAlpha(1.0f);
                  } else {
                    backButton.setAlpha(255);
                  }
                }
                return false;
              }

            });

			// The hint is styled to full width and centered, then hidden at once.
			TextView actionButtonHintText = (TextView) view.findViewById(MyDealsResources.ViewIds.ACTION_BUTTON_HINT);
			if (actionButtonHintText != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionButtonHintText.getLayoutParams();
				if (params != null) {
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.gravity = Gravity.CENTER;
					actionButtonHintText.setLayoutParams(params);
				}
				actionButtonHintText.setBackgroundResource(MyDealsResources.ColorIds.HINT_BACKGROUND);
				actionButtonHintText.setTextColor(getResources().getColor(MyDealsResources.ColorIds.HINT_TEXT));

				actionButtonHintText.setText(MyDealsResources.MyDealsStrings.CHECKOUT_HINT);
				actionButtonHintText.setVisibility(View.GONE);
			}

			TextView shippingCaption = (TextView) view
					.findViewById(MyDealsResources.ViewIds.SHIPPING_CAPTION);

			if( shippingCaption != null) {
				shippingCaption.setText(MyDealsResources.MyDealsStrings.SHIPPING_CAPTION);
			}

			footerLayout = (LinearLayout) view.findViewById(MyDealsResources.ViewIds.FOOTER_LAYOUT);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

  /**
   * Hides the binding's decoration view and, when the layout has one, the decoration image.
   */
  private void hideDecorations(View view) {
    binding.decorationView.setVisibility(View.GONE);
    ImageView img = (ImageView) view.findViewById(MyDealsResources.ViewIds.DECORATION_IMAGE);
    if (img != null) {
      img.setVisibility(View.GONE);
    }
  }

  @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The toolbar title gets a custom touch listener that calls onTitleLongPress only after a
		// 5000 ms hold; the pending callback is posted on handler, which onDestroyView clears.
		if (getActivity() != null && getActivity() instanceof BaseScreenActivity) {
			BaseScreenActivity baseScreenActivity = (BaseScreenActivity) getActivity();
			Toolbar toolbar = baseScreenActivity.getmToolbar();
			if (toolbar != null) {
				TextView toolbarTitle = (TextView) toolbar.findViewById(MyDealsResources.ViewIds.TOOLBAR_TITLE);
				if (toolbarTitle != null) {
					setLongPressListener(handler, toolbarTitle, 5000L, new View.OnLongClickListener() {
                      @Override
                      public boolean onLongClick(View v) {
                        onTitleLongPress();
                        return false;
                      }
                    });
				}
			}
		}
	}

  /**
   * The no-argument Handler binds to the looper of the thread that creates the fragment.
   */
  private final Handler handler = new Handler();

  @Override
  public void onDestroyView() {
    // Dropping all pending callbacks first keeps a 5 s long press from firing after the view is
    // gone; the toolbar belongs to the activity, so its title's touch listener is cleared here as
    // well.
    handler.removeCallbacksAndMessages(null);
    if (getActivity() instanceof BaseScreenActivity) {
      Toolbar toolbar = ((BaseScreenActivity) getActivity()).getmToolbar();
      if (toolbar != null) {
        TextView toolbarTitle = (TextView) toolbar.findViewById(MyDealsResources.ViewIds.TOOLBAR_TITLE);
        if (toolbarTitle != null) {
          toolbarTitle.setOnTouchListener(null);
        }
      }
    }
    super.onDestroyView();
  }

  // Fires the listener once the view has been held down for the given delay without moving away.
  private void setLongPressListener(final Handler handler, View view, final long delay, View.OnLongClickListener listener) {
		// ACTION_DOWN records the point and posts the runnable after delay, ACTION_UP cancels it,
		// and a move of more than touchSlop (50 px) on either axis from the down point cancels it.
		// Example: down at (100, 100), move to (140, 160): dy is 60 > 50, so the long press is
		// dropped. Returning true consumes every event, so the view gets no standard click or
		// long-click handling.
		view.setOnTouchListener(new View.OnTouchListener() {
          private int downX, downY, touchSlop = 50;
          private Runnable longPressRunnable = () -> dispatchLongClick(listener, view);

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch(event.getAction()) {
              case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                break;
              case MotionEvent.ACTION_DOWN:
                // Any earlier pending runnable is removed so a new press restarts the full delay.
                handler.removeCallbacks(longPressRunnable);
                downX = x;
                downY = y;
                handler.postDelayed(longPressRunnable, delay);
                break;
              case MotionEvent.ACTION_MOVE: {
                if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop) {
                  handler.removeCallbacks(longPressRunnable);
                }
                break;
              }
            }
            return true;
          }

          private static void dispatchLongClick(View.OnLongClickListener listener, View view) {
            if (listener != null) listener.onLongClick(view);
          }
        });
	}

	/**
	 * Update shipping address.
	 */
	public void updateShippingInfo() {
		// Parts are joined with spaces, state with ", ", then trimmed. Example: first name Jane,
		// last name null gives Jane; address1 1 Main St, city Springfield, state IL, zip 62701
		// gives 1 Main St Springfield, IL 62701. trim removes the leading space when an earlier
		// part is null.
		String fullTitle = "";
		String fullAddr = "";

		ShippingAddress addr = getShippingAddress();
		// With no address the name and address fields keep whatever they showed before.
		if (addr == null) {
			return;
		}
		if(addr.getFirstName() != null) {
			fullTitle += addr.getFirstName();
		}
		if(addr.getLastName() != null) {
			fullTitle += " " + addr.getLastName();
		}
		fullTitle = fullTitle.trim();
		nameText.setText(fullTitle);
		if(addr.getAddress1() != null) {
			fullAddr += addr.getAddress1();
		}
		if(addr.getAddress2() != null) {
			fullAddr += " " + addr.getAddress2();
		}
		if(addr.getAddress3() != null) {
			fullAddr += " " + addr.getAddress3();
		}
		// City is skipped when empty as well as null; the other parts are only null-checked.
		if(!TextUtils.isEmpty(addr.getCity())) {
			fullAddr += " " + addr.getCity();
		}
		if(addr.getState() != null) {
			fullAddr += ", " + addr.getState();
		}
		if(addr.getZip() != null) {
			fullAddr += " " + addr.getZip();
		}
		fullAddr = fullAddr.trim();
		addressText.setText(fullAddr);
	}

	protected void checkout() {

		// Before we do anything, make sure we have apparently have network connection.
		if (!LegacyUtils.isNetworkAvailable((Context) getActivity())) {
			// The flag stays set; in this class only onCreateView clears it, so later taps with
			// the network back take the refresh branch below instead of proceeding.
			checkoutFailed = true;
			ToastMaker.makeText(
					getActivity(),
					MyDealsResources.MyDealsStrings.NO_NETWORK_CONNECTION,
					Toast.LENGTH_LONG
			).show();
			return;
		}

		if (checkoutFailed) {
			refreshCartView(false);
			return;
		}
		try {
			// Check that the selected card has been uploaded.
			String walletId = MDHolidayCardCart.getInstance().getSelectedItem().getTitle();
			if (!MDHolidayCardCart.getInstance().hasCompletedUpload(walletId)) {
				getActivity().finish();
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		proceedToCheckout();
	}

	/**
	 * Reached only from checkout, after the network, failure-flag and upload checks pass.
	 */
	protected abstract void proceedToCheckout();

	/**
	 * Validate the cart items.
	 */
	private boolean hasCardItems() {
		// An item counts if it is design-free or has a photo item; the first such item returns
		// true, and an empty list gives false, which the callers treat as an empty cart.
		List<MDHolidayCardCart.CardItem> cardItems = MDHolidayCardCart.getInstance().getCardItems();
		for (int i = 0; i < cardItems.size(); i++) {
			MDHolidayCardCart.CardItem card = cardItems.get(i);
			if (card.isDesignFree()) {
				return true;
			}
			if (card.getPhotoItem() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called when the Fragment is visible to the user.
	 */
  @Override
	public void onStart() {
		// Runs before super.onStart so the switches and estimate are synced from the cart first.
		refreshShippingOptions();
		super.onStart();
	}

	public void refreshShippingOptions(){
		try {
			if (hasCardItems()) {

				// Shipping Options: 1 = standard, 2 = expedited, 3 = overnight
				shippingType = MDHolidayCardCart.getInstance().getShippingLevel();
				if (shippingType == MDHolidayCardCart.expressShipping) {
					if (standardSwitch != null) {
						standardSwitch.setChecked(true);
					}
					if (expressSwitch != null) {
						expressSwitch.setChecked(false);
					}
				} else if (shippingType == MDHolidayCardCart.overnightShipping) {
					if (expressSwitch != null) {
						expressSwitch.setChecked(true);
					}
					if (standardSwitch != null) {
						standardSwitch.setChecked(false);
					}
				} else if (shippingType == MDHolidayCardCart.standardShipping) {
					if (expressSwitch != null) {
						expressSwitch.setChecked(false);
					}
					if (standardSwitch != null) {
						standardSwitch.setChecked(false);
					}
				}

				List<HolidayCardOrderInfo.ShippingMethod> shipList = orderInfo
						.getShippingMethodEntities();
				// The cases are the literal values 3 and 2; any other value takes default and is
				// written back to the cart as standard. The estimate is shown only when the method
				// list exists and onOrderLoaded has already filled the matching method.
				switch (shippingType) {
				case 3:
					MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.overnightShipping);
					if (shipList != null) {
						if (overnightMethod != null) {
							estimatedDeliveryText.setText(withColon(overnightMethod.getCaption()));
							if (shipList != null) {
								setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(overnightMethod.getCaption_est_business_days()));
								setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
							}
						}
					}
					break;
				case 2:
					MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.expressShipping);
					if (shipList != null) {
						if (expeditedMethod != null) {
							estimatedDeliveryText.setText(withColon(expeditedMethod.getCaption()));
							if (shipList != null) {
								setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(expeditedMethod.getCaption_est_business_days()));
								setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
							}
						}
					}
					break;
				default:
					MDHolidayCardCart.getInstance().setShippingLevel(MDHolidayCardCart.standardShipping);
					if (shipList != null) {
						if (standardMethod != null) {
							estimatedDeliveryText.setText(withColon(standardMethod.getCaption()));
							if (standardMethod != null) {
								setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(standardMethod.getCaption_est_business_days()));
								setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
							}
						}
					}
					break;
				}

				// Update shipping address info
				updateShippingInfo();

				// Item rows are removed before refreshCartView so the reload starts from an empty
				// item layout.
				clearItemViews();
				refreshCartView(false);
			} else {
				// Display empty cart
				emptyCartText.setVisibility(View.VISIBLE);
				cartContent.setVisibility(View.GONE);

				emptyCartText.setText(getResources().getText(MyDealsResources.MyDealsStrings.MDH_CART_EMPTY));
			}
		} catch (Exception ex) {
			// Any failure, such as a null orderInfo or a missing view, is printed and the screen
			// is left as it was.
			ex.printStackTrace();
		}

	}

	/**
	 * The server's shipping methods by level: each switch shows its method's price, and the
	 * choices show once all three are known.
	 */
	@Override
	protected void onOrderLoaded() {
		// Each method is matched by level, and a later entry with the same level replaces an
		// earlier one. Only express and overnight label a switch, as caption, two spaces and the
		// amount parsed as a float and formatted as currency; a non-numeric amount makes
		// parseFloat throw.
		for (HolidayCardOrderInfo.ShippingMethod method : orderInfo.getShippingMethodEntities()) {
			if (method.getShipping_service_level() == MDHolidayCardCart.standardShipping) {
				standardMethod = method;
			} else if (method.getShipping_service_level() == MDHolidayCardCart.expressShipping) {
				expeditedMethod = method;
				standardSwitch.setText(method.getCaption() + "  " + CountryLocale.formatCurrency(Float.parseFloat(method.getAmount())));
			} else if (method.getShipping_service_level() == MDHolidayCardCart.overnightShipping) {
				overnightMethod = method;
				expressSwitch.setText(method.getCaption() + "  " + CountryLocale.formatCurrency(Float.parseFloat(method.getAmount())));
			}
			// the chosen level's delivery caption and estimate, as its switch shows them
			if (method.getShipping_service_level() == shippingType) {
				estimatedDeliveryText.setText(withColon(method.getCaption()));
				setTextById(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, formatEstimate(method.getCaption_est_business_days()));
				setViewVisible(MyDealsResources.ViewIds.ESTIMATED_DELIVERY_VALUE, true);
			}
		}
		boolean known = expeditedMethod != null && overnightMethod != null && standardMethod != null;
		// INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift when
		// the options appear.
		getView().findViewById(MyDealsResources.ViewIds.SHIPPING_OPTIONS_TITLE).setVisibility(known ? View.VISIBLE : View.INVISIBLE);
		getView().findViewById(MyDealsResources.ViewIds.SHIPPING_OPTIONS_LAYOUT).setVisibility(known ? View.VISIBLE : View.INVISIBLE);
	}

	/*
	 * Refreshes the cart view.
	 */
	public void refreshCartView(boolean error) {
		// Passing true is the loading state: placeholders shown, content hidden, every control
		// disabled. The option rows then follow the same all-three rule as onOrderLoaded, and
		// reloadCheckout is called last.
		setControlsEnabled(true);

		if (expeditedMethod != null && overnightMethod != null && standardMethod != null) {
			getView().findViewById(MyDealsResources.ViewIds.SHIPPING_OPTIONS_TITLE).setVisibility(View.VISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.SHIPPING_OPTIONS_LAYOUT).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(MyDealsResources.ViewIds.SHIPPING_OPTIONS_TITLE).setVisibility(View.INVISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.SHIPPING_OPTIONS_LAYOUT).setVisibility(View.INVISIBLE);
		}

		reloadCheckout();
	}

	private void setViewVisible(int viewID, boolean flag) {
		// false uses GONE, so the view also gives up its space.
		getView().findViewById(viewID).setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * The id must name a TextView in the current view, or the cast fails.
	 */
	private void setTextById(int viewID, String value) {
		((TextView) getView().findViewById(viewID)).setText(value);
	}

	private void clearItemViews() {
		// A missing or mis-typed layout is ignored; the row cache is cleared either way, since
		// that call sits outside the try.
		try {
			LinearLayout itemLayout = (LinearLayout) getView().findViewById(MyDealsResources.ViewIds.ITEM_LAYOUT);
			if (itemLayout != null) {
				itemLayout.removeAllViews();
			}
		} catch (Exception ex) {

		}
		itemRowCache.clear();
	}

	/**
	 * When bEnabled is true, shows the loading placeholders and disables
	 * the controls onscreen; when false, shows the content and enables them.
	 */
	protected void setControlsEnabled(boolean bEnabled) {
		// All steps share one try, so the first missing view or null field stops the method and
		// leaves the remaining controls in their previous state.
		try {
			getView().findViewById(MyDealsResources.ViewIds.LOADING_LOGO).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.LOADING_ITEMS).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);

			getView().findViewById(MyDealsResources.ViewIds.LOADING_SUBTOTAL).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.LOADING_SUBTOTAL).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.LOADING_ADDRESS).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.LOADING_SHIPPING).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);

			// bEnabled true is the loading state, so each control gets the opposite value,
			// !bEnabled.
			getView().findViewById(MyDealsResources.ViewIds.CHECKOUT_BUTTON).setEnabled(!bEnabled);

			getView().findViewById(MyDealsResources.ViewIds.ITEMS_SECTION).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.SUBTOTAL_TEXT).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.ADDRESS_SECTION).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.ADDRESS_SECTION).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.SHIPPING_SECTION).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);
			getView().findViewById(MyDealsResources.ViewIds.TOTAL_SECTION).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);

			getView().findViewById(MyDealsResources.ViewIds.HELP_SECTION).setVisibility(bEnabled ? View.INVISIBLE : View.VISIBLE);

			if(standardSwitch != null) {
				standardSwitch.setEnabled(!bEnabled);
			}
			if (expressSwitch != null) {
				expressSwitch.setEnabled(!bEnabled);
			}
			// The menu item exists only after onCreateOptionsMenu found items, hence the null
			// check.
			if (checkoutMenuItem != null) {
				checkoutMenuItem.setEnabled(!bEnabled);
			}
			checkoutButton.setEnabled(!bEnabled);
			standardSwitch.setEnabled(!bEnabled);
			standardOption.setEnabled(!bEnabled);
			expressOption.setEnabled(!bEnabled);
			expressSwitch.setEnabled(!bEnabled);
			backButton.setEnabled(!bEnabled);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for home leaves the up button to the activity.
		if (item.getItemId() == android.R.id.home) {
			return false;
		}
		if (item.getItemId() == MyDealsResources.ViewIds.ACTION_CHECKOUT) {
			checkout();
			return true;
		}
		return false;
	}

  /*
	 * Adds the checkout menu item to the action bar
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// only display if we have items in cart.
		if (!hasCardItems()) {
			// With an empty cart no checkout item is added, and checkoutMenuItem keeps whatever it
			// held before.
			return;
		}
		checkoutMenuItem = MenuHelper.addMenuItem(menu, MyDealsResources.MyDealsStrings.CHECKOUT_MENU_TITLE, -1);
		// The new item copies the checkout button's current enabled state; later changes come
		// through setControlsEnabled.
		if (checkoutButton != null && checkoutMenuItem != null) {
			if (checkoutButton.isEnabled()) {
				checkoutMenuItem.setEnabled(true);
			} else {
				checkoutMenuItem.setEnabled(false);
			}
		}
	}

  /**
   * Called by the back button's click.
   */
  protected abstract void openUploadScreen();

  /**
   * Called after the toolbar title is held for 5 s without moving more than 50 px on either axis.
   */
  public abstract void onTitleLongPress();

	/**
	 * Appends one colon to non-empty text: Standard becomes Standard:, Standard: stays as is, and
	 * null or empty text is returned unchanged.
	 */
	private String withColon(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (!text.endsWith(":")) {
				text = TextUtils.concat(text, ":").toString();
			}
		}
		return text;
	}

	/**
	 * May return null, in which case updateShippingInfo leaves the name and address fields
	 * unchanged.
	 */
	protected abstract ShippingAddress getShippingAddress();

	// Returns the estimate unchanged.
	private String formatEstimate(String estimate) {
		// Each estimate written to ESTIMATED_DELIVERY_VALUE passes through this one method.
		return estimate;
	}

}
