package com.draritra.clotho.options;

/**
 * Qualifies a transformation with a caller specified transaction id for use to correlate an operation being performed and its impact on the system.
 */
public class TransactionId implements TransformOption
	{
	public static final String NAME = "transaction_id";

	/**
	 * Kept as given; null is accepted.
	 */
	private final String fTransactionId;

	public TransactionId(final String transactionId)
		{
		fTransactionId = transactionId;
		}

	/**
	 * @return the identification string for this transaction
	 **/
	public String getTransactionId()
		{
		return fTransactionId;
		}

	@Override
	public String getName()
		{
		// Every transaction id reports the same name. The name marks the kind of option, and the
		// id carries the value.
		return NAME;
		}
	}
