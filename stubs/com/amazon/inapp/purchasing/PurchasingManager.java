// Stand-in for the app store's purchasing service: item data is always found, and the store
// answers unpaid (FAILED, no receipts) unless a test's own call has entitled a SKU.
package com.amazon.inapp.purchasing;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PurchasingManager
{
	private static BasePurchasingObserver m_observer = null;
	private static final Set<String> m_entitledSkus = new HashSet<String>();

	/** For tests only: the game never calls it. */
	public static void setEntitled(String sku, boolean entitled)
	{
		if (entitled)
			m_entitledSkus.add(sku);
		else
			m_entitledSkus.remove(sku);
	}

	public static void registerObserver(BasePurchasingObserver observer)
	{
		m_observer = observer;
	}

	public static void initiateItemDataRequest(Set<String> skus)
	{
		Log.v("PurchasingManager", "item data request " + skus);
		// The observer is answered at once on the caller's thread here, while Amazon's service
		// answers later and its initiate calls return a request ID.
		m_observer.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL));
	}

	public static void initiatePurchaseRequest(String sku)
	{
		Log.v("PurchasingManager", "purchase request " + sku);
		m_observer.onPurchaseResponse(new PurchaseResponse(m_entitledSkus.contains(sku)
			? PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED : PurchaseResponse.PurchaseRequestStatus.FAILED));
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset)
	{
		Log.v("PurchasingManager", "purchase updates request from " + offset);
		Set<Receipt> receipts = new HashSet<Receipt>();
		for (String sku : m_entitledSkus)
			receipts.add(new Receipt(sku, Receipt.ItemType.ENTITLED));
		m_observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(receipts));
	}
}
