/*
 * Holds a list of gift item product entries, each with its own assets and optional subscription
 * details, with scalar values all held as strings. The $$Parcelable wrappers carry these @Parcel
 * classes across Parcels by reading and writing the fields directly. GiftItemResponseData derives
 * display values from the raw strings. Image and terms lookups scan its assets by type, the
 * subscription getters go through subscriptionDetails, and the amount getters and compareTo parse
 * minAmount and maxAmount as integers.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.text.TextUtils;

import com.pelvobex.cardslib.util.text.StringUtil;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftItemSubproduct {
	public List<GiftItemResponseData> data;

	@Parcel
	public static class GiftItemResponseData implements Comparable<GiftItemResponseData>{
		public String id;
		public String catalogId;
		public String programId;
		public String productName;
		public String brandId;
		public String productSku;
		public String isDigital;
		/**
		 * maxAmount and minAmount are package-private, so other classes see them only through the
		 * formatting getters. Both must hold integer text, since Integer.parseInt throws
		 * NumberFormatException on anything else.
		 */
		String maxAmount;
		String minAmount;
		public String description;
		public String currencyCode;
		public String productType;
		public String cardClassification;
		public String modifiedOn;
		public String deleted;
		public String disabled;
		public String custom;
		public List<Asset> assets;
		public SubscriptionDetails subscriptionDetails;

		/**
		 * Returns the href of the first asset whose type is "cardimage", or null when there are no
		 * assets or none match.
		 */
		public String getBrandImageURL() {
			if (assets == null) {
				return null;
			}
			for (Asset a : assets) {
				if (a.type.equals("cardimage")) {
					return a.href;
				}
			}

			return null;
		}

		/**
		 * Works like getBrandImageURL but looks for the first "termsconditions" asset and returns
		 * its text rather than its href.
		 */
		public String getBrandTermsAndConds() {
			if (assets == null) {
				return null;
			}
			for (Asset a : assets) {
				if (a.type.equals("termsconditions")) {
					return a.text;
				}
			}

			return null;
		}

		/**
		 * The emptiness check makes null and "" yield false; the match is case-sensitive, so
		 * "subscription" does not count.
		 */
		public boolean isSubscription() {
			return !TextUtils.isEmpty(cardClassification) && cardClassification.equals("Subscription");
		}

		public boolean hasSubscriptionDetails() {
			return subscriptionDetails != null;
		}

		public String getSubscriptionName() {
			return !hasSubscriptionDetails() ? null : subscriptionDetails.subscriptionName;
		}
		public String getSubscriptionDurationDisplayString() {
			return !hasSubscriptionDetails() ? null : subscriptionDetails.subscriptionDuration;
		}
		/**
		 * Returns the subscriptionType string, or null when there are no details.
		 */
		public String getSubscriptionDetails() {
			return !hasSubscriptionDetails() ? null : subscriptionDetails.subscriptionType;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("GiftItemResponseData{");
			sb.append("id='").append(id).append('\'');
			sb.append(", catalogId='").append(catalogId).append('\'');
			sb.append(", programId='").append(programId).append('\'');
			sb.append(", productName='").append(productName).append('\'');
			sb.append(", brandId='").append(brandId).append('\'');
			sb.append(", productSku='").append(productSku).append('\'');
			sb.append(", isDigital='").append(isDigital).append('\'');
			sb.append(", maxAmount='").append(maxAmount).append('\'');
			sb.append(", minAmount='").append(minAmount).append('\'');
			sb.append(", description='").append(description).append('\'');
			sb.append(", currencyCode='").append(currencyCode).append('\'');
			sb.append(", productType='").append(productType).append('\'');
			sb.append(", cardClassification='").append(cardClassification).append('\'');
			sb.append(", modifiedOn='").append(modifiedOn).append('\'');
			sb.append(", deleted='").append(deleted).append('\'');
			sb.append(", disabled='").append(disabled).append('\'');
			sb.append(", custom='").append(custom).append('\'');
			sb.append('}');
			return sb.toString();
		}

		@Override
		public int compareTo(GiftItemResponseData another) {
			int comparison = 0;
			// If either minAmount is null or empty, 0 is returned and the pair counts as equal.
			if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(another.minAmount)) {
				int thisMin = Integer.parseInt(minAmount);
				int anotherMin = Integer.parseInt(another.minAmount);

				if (thisMin < anotherMin) {
					comparison = -1;
				} else if (thisMin > anotherMin) {
					comparison = 1;
				}
			}

			return comparison;
		}

		/**
		 * Parses maxAmount and passes the int with false to StringUtil.formatCentsDecimal; null or
		 * empty gives "" rather than null.
		 */
		public String getMaxAmount() {
			if (!TextUtils.isEmpty(maxAmount)) {
				return StringUtil.formatCentsDecimal(Integer.parseInt(maxAmount), false);
			} else {
				return "";
			}
		}
		/**
		 * Same as getMaxAmount, applied to minAmount.
		 */
		public String getMinAmount() {
			if (!TextUtils.isEmpty(minAmount)) {
				return StringUtil.formatCentsDecimal(Integer.parseInt(minAmount), false);
			} else {
				return "";
			}
		}
	}

	@Parcel
	public static class SubscriptionDetails {
		public String subscriptionType;
		public String subscriptionName;
		public String subscriptionDuration;
	}

	@Parcel
	public static class Asset {
		public String productSku;
		public String catalogId;
		public String formatted;
		public String custom;
		public String id;
		public String href;
		public String text;
		public String lastModified;
		public String type;
		public String programId;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("GiftItemSubproduct{");
		sb.append("data=").append(data);
		sb.append('}');
		return sb.toString();
	}
}
