/*
 * Keeps one shopping cart per integer key in an LRU cache of ten. Each cart holds product items
 * keyed by product id in insertion order, plus a running total amount and item count. addItem,
 * removeItem, updateItem and clear change the map and totals, then fire a Shopping_Cart_Refresh
 * ModelEvent through the BaseModel base carrying the item involved. ProductItem is the Parcelable
 * entry type, and its read constructor and writeToParcel use the same field order.
 */
package com.xw.customer.model.order;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.LruCache;

import com.xw.base.util.Logger;
import com.xw.customer.constants.ActionType;
import com.xw.common.model.base.BaseModel;
import com.xw.fwcore.data.ModelEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 购物车model
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ShoppingCartModel extends BaseModel {
	/**
	 * Holds at most ten carts. Once an eleventh key is requested, the least recently used cart is
	 * evicted, and asking for its key again yields a new empty cart.
	 */
	private static LruCache<Integer, ShoppingCartModel> instanceCache = new LruCache<Integer, ShoppingCartModel>(10);

	private BigDecimal totalAmount = new BigDecimal("0");
	private int totalCount;
	private final LinkedHashMap<Integer, ProductItem> items = new LinkedHashMap<Integer, ProductItem>();

	private final int key;

	private ShoppingCartModel(int key) {
		this.key = key;
	}

	public static ShoppingCartModel getInstance(int key) {
		ShoppingCartModel instance = instanceCache.get(key);
		if (instance == null) {
			instance = new ShoppingCartModel(key);
			instanceCache.put(key, instance);
		}

		return instance;
	}

	/**
	 * 添加条目
	 */
	public void addItem(ProductItem item) {
		// A price of zero is accepted here, while removeItem and updateItem reject it.
		if (item == null || item.productId <= 0 || item.quantity <= 0 || item.price == null || item.price.doubleValue() < 0) {
			Logger.e(" bad product item");
			return;
		}
		int addQuantity = item.quantity;
		ProductItem existItem = items.get(item.productId);
		if (null != existItem) {
			// An existing entry only gains quantity and keeps its own name and price. A new
			// product stores the caller's object itself, which later cart calls then mutate.
			existItem.quantity += item.quantity;
		} else {
			items.put(item.productId, item);
		}
		// The total uses the passed item's price: adding 3 at 2.50 adds 7.50 to totalAmount and 3
		// to totalCount.
		totalAmount = totalAmount.add((new BigDecimal("1")).multiply(new BigDecimal(addQuantity)).multiply(item.price));
		totalCount += addQuantity;

		notifyRefresh(item);// 注意,通知时传入的item可能不是原instance!!
	}

	/**
	 * A null item becomes an empty ProductItem, so listeners always receive a non-null payload;
	 * clear relies on this.
	 */
	private void notifyRefresh(ProductItem item) {
		if (null == item) {
			item = new ProductItem();
		}
		super.notifyEvent(new ModelEvent(this, ActionType.Shopping_Cart_Refresh, item, null));
	}

	/**
	 * 移除条目
	 */
	public void removeItem(ProductItem item) {
		if (item == null || item.productId <= 0 || item.quantity <= 0 || item.price == null || item.price.doubleValue() <= 0) {
			Logger.e(" bad product item");
			return;
		}
		// When the product is absent, totals stay as they are but the refresh event still fires.
		ProductItem existItem = items.get(item.productId);
		if (null != existItem) {
			int removeQuantity = item.quantity;
			// Quantity can reach zero or below, which removes the entry. The totals are then
			// reduced by the requested quantity at the passed price, not by what the entry held.
			existItem.quantity -= removeQuantity;
			if (existItem.quantity <= 0) {
				items.remove(item.productId);
			}
			totalAmount = totalAmount.subtract((new BigDecimal("1")).multiply(new BigDecimal(removeQuantity)).multiply(item.price));
			totalCount -= removeQuantity;
		}

		notifyRefresh(item);// 注意,通知时传入的item可能不是原instance!!
	}

	/**
	 * 更新或添加条目
	 */
	public void updateItem(ProductItem item) {
		// Quantity 0 is allowed here and means the product is removed below.
		if (item == null || item.productId <= 0 || item.quantity < 0 || item.price == null || item.price.doubleValue() <= 0) {
			Logger.e(" bad product item");
			return;
		}
		ProductItem existItem = items.get(item.productId);
		if (null != existItem) {
			existItem.shopId = item.shopId;
			existItem.productName = item.productName;
			existItem.originalPrice = item.originalPrice;
			existItem.price = item.price;
			existItem.quantity = item.quantity;
		} else {
			items.put(item.productId, item);
		}

		if (item.quantity == 0) {
			items.remove(item.productId);
		}

		// Totals are rebuilt from every remaining entry instead of adjusted, so after this call
		// they equal the sum of price times quantity over the map.
		totalAmount = new BigDecimal("0");
		totalCount = 0;
		for (Map.Entry<Integer, ProductItem> entry : items.entrySet()) {
			ProductItem entryItem = entry.getValue();
			totalAmount = totalAmount.add((new BigDecimal("1")).multiply(entryItem.price).multiply(new BigDecimal(entryItem.quantity)));
			totalCount += entryItem.quantity;
		}

		notifyRefresh(item);// 注意,通知时传入的item可能不是原instance!!
	}

	public void clear() {
		items.clear();

		totalAmount = new BigDecimal("0");
		totalCount = 0;

		notifyRefresh(null);
	}

	/**
	 * 获取总金额
	 */
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	/**
	 * 获取总数量
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 获取条目列表
	 */
	public List<ProductItem> getItems() {
		// Builds a new list in insertion order. The ProductItem objects in it are the cart's own,
		// so editing one changes the cart without updating the totals.
		List<ProductItem> result = new ArrayList<ProductItem>();
		Iterator<Entry<Integer, ProductItem>> iterator = items.entrySet().iterator();
		while (iterator.hasNext()) {
			result.add(iterator.next().getValue());
		}

		return result;
	}

	/**
	 * 获取指定产品的数量
	 */
	public int getItemQuantity(int productId) {
		ProductItem pi = items.get(productId);
		return pi != null ? pi.quantity : 0;
	}

	public static class ProductItem implements Parcelable {
		/** 商品id */
		public int productId;
		/** 卖家id */
		public int shopId;
		/** 商品名 */
		public String productName;
		/** 原价格 */
		public BigDecimal originalPrice;
		/** 有效价格 */
		public BigDecimal price;
		/** 数量(>0时有效) */
		public int quantity;

		public static final Parcelable.Creator<ProductItem> CREATOR = new Parcelable.Creator<ProductItem>() {
			public ProductItem createFromParcel(Parcel in) {
				return createItem(in);
			}

			public ProductItem[] newArray(int size) {
				return newItemArray(size);
			}

			public ProductItem createItem(Parcel in) {
				return new ProductItem(in);
			}

			public ProductItem[] newItemArray(int size) {
				return new ProductItem[size];
			}

		};

		/**
		 * Reads fields in exactly the order writeToParcel writes them; changing either order alone
		 * breaks unparceling.
		 */
		public ProductItem(Parcel in) {
			productId = in.readInt();
			shopId = in.readInt();
			productName = in.readString();
			originalPrice = (BigDecimal) in.readSerializable();
			price = (BigDecimal) in.readSerializable();
			quantity = in.readInt();
		}

		public ProductItem() {

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(productId);
			dest.writeInt(shopId);
			dest.writeString(productName);
			dest.writeSerializable(originalPrice);
			dest.writeSerializable(price);
			dest.writeInt(quantity);
		}

	}
}
