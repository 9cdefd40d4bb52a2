package com.sybetia.collector;

/**
 * Default values hold until a setter or the four-argument constructor overrides them; nothing here
 * checks ranges or that the core size stays at or below the maximum.
 */
public abstract class AbstractCollectorSettings implements CollectorSettings {

	/**
	 * Both timeouts are in milliseconds, so the default of 30000 is thirty seconds.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	/**
	 * By default ten threads stay alive, and the pool can grow to thirty.
	 */
	private int corePoolSize = 10;
	private int maximumPoolSize = 30;

	/**
	 * constructs a new AbstractCollectorSettings
	 */
	public AbstractCollectorSettings() {
		super();		
	}

	/**
	 * constructs a new AbstractCollectorSettings
	 * @param corePoolSize the corePoolSize
	 * @param maximumPoolSize the maximumPoolSize
	 * @param connectTimeout the connectTimeout
	 * @param readTimeout the readTimeout
	 */
	public AbstractCollectorSettings(int corePoolSize, int maximumPoolSize, int connectTimeout, int readTimeout) {
		// Values are stored exactly as given, so zero or negative sizes and timeouts pass through
		// unchecked.
		super();		
		this.connectTimeout = connectTimeout;
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.readTimeout = readTimeout;
	}
	
	
	/**
	 * returns the connectTimeout 
	 * @return int connectTimeout in miliseconds
	 */
	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public int getCorePoolSize() {
		return corePoolSize;
	}

	@Override
	public int getMaximumPoolSize() {
		return maximumPoolSize;
	}

	@Override
	public int getReadTimeout() {
		return readTimeout;
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	@Override
	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	@Override
	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	
}
