/*
 * Converts telephony signal-strength callbacks into a bar level from 0 to 4, or -1 when the SIM is
 * absent, unknown or network-locked, and pushes a JSON update only when that level changes. The
 * SIM state comes from the TelephonyManager on each callback, and the network type comes from the
 * shared PhoneStateManager's networkType field. GSM maps asu thresholds directly to bars. EVDO
 * takes the better of its dBm and Ec/Io levels, while CDMA takes the worse of the two. The result
 * goes out through PacketUtils.sendJson with code 16390.
 */
package com.drarivik.IMicroService.boardcast;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;

import org.json.JSONObject;

final class SignalStrengthListener extends PhoneStateListener {
		/**
		 * Holds the level across callbacks; if a non-GSM network is neither EVDO nor CDMA, no
		 * branch assigns it and the previous value is compared again.
		 */
		public int signalLevel = 0;
		/**
		 * Starts at -2, outside the -1..4 range signalLevel can take, so the first computed level
		 * always differs and is sent.
		 */
		public int lastSignalLevel = -2;
		TelephonyManager telephonyManager = null;
		/**
		 * Read only for its networkType field, which selects the EVDO or CDMA path.
		 */
		final PhoneStateManager stateManager;

		public SignalStrengthListener(PhoneStateManager stateManager,
				TelephonyManager telephonyManager) {
			this.stateManager = stateManager;
			this.telephonyManager = telephonyManager;
		}

		@Override
		public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
			try {
				super.onSignalStrengthsChanged(signalStrength);
				int SimState = telephonyManager.getSimState();
				// 无SIM卡、SIM卡状态未知和sim卡锁定状态不判断信号强度
				if (SimState == TelephonyManager.SIM_STATE_UNKNOWN
						|| SimState == TelephonyManager.SIM_STATE_ABSENT
						|| SimState == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
					// The -1 level is sent like any other level, so the receiver sees "no usable
					// SIM" distinctly from 0 bars.
					signalLevel = -1;
					Logger.debug("PhoneStateReceiver",
							"onSignalStrengthsChanged CellSignalLevel:"
									+ signalLevel);
				} else {
					int asu = signalStrength.getGsmSignalStrength();
					// GSM asu to dBm, used only for the log line: asu 31 gives 2*31-113 = -51 dBm.
					int signalLeveldBm = 2 * asu - 113;
					Logger.debug("PhoneStateReceiver",
							"all signal level:" + signalLeveldBm + ":" + asu);
					if (signalStrength.isGsm()) {
						int subLevel = signalStrength.getGsmSignalStrength();
						Logger.debug("PhoneStateReceiver",
								"gsm SignalStrength :" + subLevel);
						// asu 0-2 or 99 gives 0, 3-4 gives 1, 5-7 gives 2, 8-11 gives 3, and 12 or
						// more gives 4; for example, asu 10 fails the >=12 test, passes >=8, and
						// gives 3.
						if (subLevel <= 2 || subLevel == 99)
							subLevel = 0;
						else if (subLevel >= 12)
							subLevel = 4;
						else if (subLevel >= 8)
							subLevel = 3;
						else if (subLevel >= 5)
							subLevel = 2;
						else
							subLevel = 1;
						signalLevel = subLevel;
						Logger.debug("PhoneStateReceiver", "get gsm signal level:"
								+ signalLevel);
					} else {
						if (stateManager.networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
								|| stateManager.networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
							int levelDbm = 0;
							int levelSnr = 0;
							int evdoDbm = signalStrength.getEvdoDbm();
							int evdoSnr = signalStrength.getEvdoEcio();
							Logger.debug("PhoneStateReceiver",
									"evdoDbm :evdoSnr==" + evdoDbm + ":"
											+ evdoSnr);
							// Tested strongest first: -65 dBm or above gives 4, down to -105 dBm
							// for 1, and anything weaker stays 0; for example, -80 dBm gives 2.
							if (evdoDbm >= -65)
								levelDbm = 4;
							else if (evdoDbm >= -75)
								levelDbm = 3;
							else if (evdoDbm >= -90)
								levelDbm = 2;
							else if (evdoDbm >= -105)
								levelDbm = 1;
							// The Ec/Io bands are 7, 5, 3 and above 0; zero or negative leaves the
							// level at 0.
							if (evdoSnr >= 7)
								levelSnr = 4;
							else if (evdoSnr >= 5)
								levelSnr = 3;
							else if (evdoSnr >= 3)
								levelSnr = 2;
							else if (evdoSnr > 0)
								levelSnr = 1;
							Logger.debug("PhoneStateReceiver",
									"levelEvdoDbm:levelEvdoSnr ==" + levelDbm
											+ ":" + levelSnr);
							// the better of the two levels wins
							signalLevel = levelDbm;
							// On a tie the value is the same either way; for example, a dBm level
							// of 2 with an Ec/Io level of 3 gives 3.
							if (levelSnr >= levelDbm)
								signalLevel = levelSnr;
							Logger.debug("PhoneStateReceiver",
									"get evdo signal level:" + signalLevel);
						} else if (stateManager.networkType == TelephonyManager.NETWORK_TYPE_CDMA
								|| (SimState == TelephonyManager.SIM_STATE_UNKNOWN && stateManager.networkType != TelephonyManager.NETWORK_TYPE_EDGE
										&& stateManager.networkType != TelephonyManager.NETWORK_TYPE_GPRS && stateManager.networkType != TelephonyManager.NETWORK_TYPE_UMTS)) {
							// Covers CDMA networks; other non-GSM network types fall past both
							// branches and keep the old signalLevel.
							int levelCdmaDbm = 0;
							int levelCdmaSnr = 0;
							int cdmaDbm = signalStrength.getCdmaDbm();
							int cdmaSnr = signalStrength.getCdmaEcio();
							// A reading of -75 dBm or above gives 4, down to -100 dBm for 1; for
							// example, -90 dBm gives 2.
							if (cdmaDbm >= -75)
								levelCdmaDbm = 4;
							else if (cdmaDbm >= -85)
								levelCdmaDbm = 3;
							else if (cdmaDbm >= -95)
								levelCdmaDbm = 2;
							else if (cdmaDbm >= -100)
								levelCdmaDbm = 1;

							// getCdmaEcio reports dB*10, so -90 here is -9 dB; for example, -120
							// fails >=-110, passes >=-130, and gives 2.
							if (cdmaSnr >= -90)
								levelCdmaSnr = 4;
							else if (cdmaSnr >= -110)
								levelCdmaSnr = 3;
							else if (cdmaSnr >= -130)
								levelCdmaSnr = 2;
							else if (cdmaSnr >= -150)
								levelCdmaSnr = 1;
							// the worse of the two levels wins
							signalLevel = levelCdmaDbm;
							// For example, a dBm level of 4 with an Ec/Io level of 2 gives 2.
							if (levelCdmaDbm >= levelCdmaSnr)
								signalLevel = levelCdmaSnr;
							Logger.debug("PhoneStateReceiver",
									"get cdma signal level:" + signalLevel);
						}

					}
				}
				Logger.debug("PhoneStateReceiver", "phonestateListener CellSignalLevel:" + signalLevel);
				if (signalLevel != lastSignalLevel) {
					// This is updated before the JSON is built, so if sending throws, this level
					// is still treated as sent and is not retried until the level changes.
					lastSignalLevel = signalLevel;
					JSONObject phone_conn_state = null;
					JSONObject json = null;
						phone_conn_state = new JSONObject();
						phone_conn_state.put(
								"conn_state_num",
								signalLevel);
						json = new JSONObject();
						json.put("phone_conn_state",phone_conn_state);
						// Sends {"phone_conn_state":{"conn_state_num":level}} under code 16390
						// without a socket argument.
						PacketUtils.sendJson(16390, json);
				}
			} catch (Exception e) {
				// Any failure, including the JSON puts or the send, is printed and not rethrown
				// out of the callback.
				e.printStackTrace();
			}

		}
	}
