// Stand-in for the app store's receipt: a SKU and its kind.
package com.amazon.inapp.purchasing;

public class Receipt
{
	public enum ItemType { ENTITLED }

	private final String m_sku;
	private final ItemType m_itemType;

	Receipt(String sku, ItemType itemType)
	{
		m_sku = sku;
		m_itemType = itemType;
	}

	public String getSku()
	{
		return m_sku;
	}

	public ItemType getItemType()
	{
		return m_itemType;
	}
}
