// Stand-in for the app store's item data answer.
package com.amazon.inapp.purchasing;

public class ItemDataResponse
{
	public enum ItemDataRequestStatus { SUCCESSFUL }

	private final ItemDataRequestStatus m_status;

	ItemDataResponse(ItemDataRequestStatus status)
	{
		m_status = status;
	}

	public ItemDataRequestStatus getItemDataRequestStatus()
	{
		return m_status;
	}
}
