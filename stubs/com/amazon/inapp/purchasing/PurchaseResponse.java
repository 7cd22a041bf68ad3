// Stand-in for the app store's purchase answer.
package com.amazon.inapp.purchasing;

/**
 * In this stub the response carries only a status, set through a package-private constructor; no
 * receipt or user id is kept.
 */
public class PurchaseResponse
{
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, ALREADY_ENTITLED }

	private final PurchaseRequestStatus m_status;

	PurchaseResponse(PurchaseRequestStatus status)
	{
		m_status = status;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return m_status;
	}
}
