// Stand-in for the app store's answer to a restore: the user's receipts.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse
{
	private final Set<Receipt> m_receipts;

	PurchaseUpdatesResponse(Set<Receipt> receipts)
	{
		m_receipts = receipts;
	}

	public Set<Receipt> getReceipts()
	{
		return m_receipts;
	}
}
