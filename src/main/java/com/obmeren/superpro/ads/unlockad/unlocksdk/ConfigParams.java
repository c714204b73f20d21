/*
 * Holds the settings that AdvertisingApi.init receives, created only through Builder, whose build
 * rejects a non-positive cid, productId or configRes. Most fields are final. buyChannel and
 * userType can be changed, because AdvertisingApi.setAbTestParams updates them on the shared
 * instance after init. getFirstStartServerTime is not a stored field; it reads
 * SharedPreferenceManager on every call. toString is what init writes to the log.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SharedPreferenceManager;

public final class ConfigParams {

	private final boolean isNewUser;
	private final long installTime;
	private final int cid;
	private final int productId;
	private final boolean isDebug;

	private final int configRes;
	/**
	 * Left non-final so the shared instance can take a new buy channel and user type without being
	 * rebuilt.
	 */
	private String buyChannel;
	private int userType;

	private ConfigParams(Builder builder) {
		isNewUser = builder.newUser;
		installTime = builder.installTime;
		cid = builder.cid;
		productId = builder.productId;
		isDebug = builder.debug;
		configRes = builder.configRes;

		buyChannel = builder.buyChannel;
		userType = builder.userType;
	}

	public void setBuyChannel(String buyChannel) {
		this.buyChannel = buyChannel;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isNewUser() {
		return isNewUser;
	}

	public long getInstallTime() {
		return installTime;
	}

	public int getCid() {
		return cid;
	}

	public int getProductId() {
		return productId;
	}

	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * The first start time the SDK recorded (AppUtils.getInstallDays writes it), 0 before that.
	 */
	public long getFirstStartServerTime() {
		return SharedPreferenceManager.getInstance().getLong("key_first_time_start_sdk_server_time", 0);
	}

	public int getConfigRes() {
		return configRes;
	}

	public String getBuyChannel() {
		return buyChannel;
	}

	public int getUserType() {
		return userType;
	}

	@Override
	public String toString() {
		return "ConfigParams{" +
				"isNewUser=" + isNewUser +
				", installTime=" + installTime +
				", cid=" + cid +
				", productId=" + productId +
				", isDebug=" + isDebug +
				", configRes=" + configRes +
				", buyChannel='" + buyChannel + '\'' +
				", userType=" + userType +
				'}';
	}

	public static final class Builder {
		/**
		 * Setters left unused keep these defaults: newUser true, debug false, buyChannel null, and
		 * 0 for installTime and userType.
		 */
		private boolean newUser = true;
		private long installTime;
		private int cid;
		private int productId;
		private boolean debug = false;
		private int configRes;
		private String buyChannel;
		private int userType;

		public Builder() {
		}

		public Builder setNewUser(boolean newUser) {
			this.newUser = newUser;
			return this;
		}

		public Builder setInstallTime(long installTime) {
			this.installTime = installTime;
			return this;
		}

		public Builder setCid(int cid) {
			this.cid = cid;
			return this;
		}

		public Builder setProductId(int productId) {
			this.productId = productId;
			return this;
		}

		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public Builder setConfigRes(int configRes) {
			this.configRes = configRes;
			return this;
		}

		public Builder setBuyChannel(String buyChannel) {
			this.buyChannel = buyChannel;
			return this;
		}

		public Builder setUserType(int userType) {
			this.userType = userType;
			return this;
		}

		/**
		 * Example: cid 202 with productId 0 throws. buyChannel, userType and installTime are not
		 * checked, so a null channel passes.
		 */
		public ConfigParams build() {
			if (cid <= 0 || productId <= 0 || configRes <= 0) {
				throw new IllegalArgumentException("please check cid, productId, configRes has configed");
			}
			return new ConfigParams(this);
		}
	}
}
