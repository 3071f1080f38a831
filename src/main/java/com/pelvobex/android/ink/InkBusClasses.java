/*
 * Groups immutable-by-convention event value objects as static nested classes, each filled once
 * through its constructor and read back only through getters. No class has setters or validation,
 * so any argument, including null, is stored and later returned as given. Getters hand back the
 * same object and collection references that were passed in, so a receiver that changes a returned
 * list or map changes what every other holder of that event sees.
 */
package com.pelvobex.android.ink;

import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.network.model.response.ProductDetailResponse;
import com.pelvobex.lib.ui.fragments.BaseFragment;

import java.util.HashMap;
import java.util.List;

public class InkBusClasses {
	
	/**
	 * Bundles the category list, a map of String keys to Product arrays, and a featured banner
	 * into one event.
	 */
	public static final class ProductsAndCategoriesLoadedEvent {

        /**
         * Returned by reference from getProductMapFan, so the event does not protect the map or
         * its arrays from mutation.
         */
        private HashMap<String, Product[]> mProductMapFan;
		private List<Category> mCategories;
		private FeaturedBanner mFeaturedBanner;

        public ProductsAndCategoriesLoadedEvent(List<Category> categories, HashMap<String, Product[]> productMapFan, FeaturedBanner featuredBanner) {
			mCategories = categories;
            mProductMapFan = productMapFan;
			mFeaturedBanner = featuredBanner;
		}

		public List<Category> getCategories() {
			return mCategories;
		}

        public HashMap<String, Product[]> getProductMapFan() {
            return mProductMapFan;
        }

		public FeaturedBanner getFeaturedBanner() {
			return mFeaturedBanner;
		}
	}
	
	public static final class OnSavedCardSelectedEvent{
		
		private InkCard mInkcard;
		
		public OnSavedCardSelectedEvent(InkCard inkcard){
			mInkcard = inkcard;
		}
		
		public InkCard getInkcard() {
			return mInkcard;
		}
	}
	
	/**
	 * Carries a single int tier state.
	 */
	public static final class SetGlobalCardTierEvent {
		/**
		 * The initial value is never observed, because the only constructor always overwrites it
		 * with its argument.
		 */
		private int mCardTierState = 503;

		public SetGlobalCardTierEvent(int cardTierState) {
			mCardTierState = cardTierState;
		}

		public int getCardTierState() {
			return mCardTierState;
		}
	}
	
	/**
	 * Carries a pack quantity, a target fragment and a country list.
	 */
	public static final class InkAddContactClickedEvent {
		private int mCardPackQuantity;
		private List<Country> mCountries;
		private BaseFragment mTargetFragment;

		/**
		 * Parameter order is quantity, fragment, countries, which differs from the field order, so
		 * callers must follow this signature rather than the fields.
		 */
		public InkAddContactClickedEvent(int cardPackQuantity, BaseFragment targetFragment, List<Country> countries) {
			mCardPackQuantity = cardPackQuantity;
			mTargetFragment = targetFragment;
			mCountries = countries;
		}

		public int getCardPackQuantity() {
			return mCardPackQuantity;
		}

		public BaseFragment getTargetFragment() {
			return mTargetFragment;
		}

		public List<Country> getCountries() {
			return mCountries;
		}
	}
	
	public static final class GoToSendAnotherInkCardEvent {

		private InkCard mInkCard;

		public GoToSendAnotherInkCardEvent(InkCard inkCard) {
			mInkCard = inkCard;
		}

		public InkCard getInkCard() {
			return mInkCard;
		}
	}
	
	/**
	 * Carries a product detail response, a past order and a fragment together, so one event
	 * delivers everything needed to edit a card.
	 */
	public static final class EditCardClicked {

		private ProductDetailResponse mInkProductDetailResponse;

		private PastOrder mOrder;

		private BaseFragment mFragment;

		public EditCardClicked(ProductDetailResponse inkProductDetailResponse, PastOrder order, BaseFragment fragment) {
			mInkProductDetailResponse = inkProductDetailResponse;
			mOrder = order;
			mFragment = fragment;
		}

		public ProductDetailResponse getInkProductResponse() {
			return mInkProductDetailResponse;
		}

		public PastOrder getOrder() {
			return mOrder;
		}

		public BaseFragment getFragment() {
			return mFragment;
		}
	}
	
	/**
	 * Pairs a photo path with an int position.
	 */
	public static final class SetGlobalPhotoPathsEvent {
		
		private String mPhotoPath;
		/**
		 * The position is stored as given; no range check is made here, so bounds are the
		 * receiver's concern.
		 */
		private int mPosition;

		public SetGlobalPhotoPathsEvent(String photoPath, int position) {
			mPhotoPath = photoPath;
			mPosition = position;
		}

		public String getPhotoPath() {
			return mPhotoPath;
		}

		public int getPosition() {
			return mPosition;
		}
	}
	
	public static final class SetInkCardInModuleEvent {

		private InkCard inkCard;

		public SetInkCardInModuleEvent(InkCard inkCard) {
			this.inkCard = inkCard;
		}

		public InkCard getInkCard() {
			return inkCard;
		}
	}
	
	public static final class DoneCustomizingCardEvent {
		private int mCardPackQuantity;

		public DoneCustomizingCardEvent(int cardPackQuantity) {
			mCardPackQuantity = cardPackQuantity;
		}

		public int getCardPackQuantity() {
			return mCardPackQuantity;
		}
	}
	
	/**
	 * Carries a product id and name as two separate strings, and neither is checked for null or
	 * emptiness.
	 */
	public static final class CardProductClickedEvent {

		private String mProductId;
		private String mProductName;

		public CardProductClickedEvent(String productId, String productName) {
			mProductId = productId;
			mProductName = productName;
		}

		public String getProductId() {
			return mProductId;
		}

		public String getProductName() {
			return mProductName;
		}
	}
	
	public static final class CardCategoryClickedEvent {

		private Category mCategory;

		public CardCategoryClickedEvent(Category category) {
			mCategory = category;
		}

		public Category getCategory() {
			return mCategory;
		}
	}
}
