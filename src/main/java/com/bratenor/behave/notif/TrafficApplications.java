package com.bratenor.behave.notif;

import com.bratenor.behave.ApplicationTraffic;
import java.util.ArrayList;

/**
 * Traffic per application, and the app's own. Behaviour notification ETrafficApplications.
 */
public class TrafficApplications extends BaseNotif {

	private ApplicationTraffic mWefiTraffic;
	private ArrayList<ApplicationTraffic> mApplications;

	public TrafficApplications(long localTimeMsSince1970, ApplicationTraffic wefiTraffic, ArrayList<ApplicationTraffic> applications) {
		super(TCode.ETrafficApplications, localTimeMsSince1970);
		mWefiTraffic = wefiTraffic;
		mApplications = applications;
	}

	public ApplicationTraffic WefiTraffic() {
		return mWefiTraffic;
	}

	public ArrayList<ApplicationTraffic> Applications() {
		return mApplications;
	}

	@Override
	public String toString() {
		return new StringBuilder("TrafficApplications: time=").append(LocalTimeMsSince1970())
				.append(", wefiTraffic=").append(mWefiTraffic)
				.append(", applications=").append(mApplications).toString();
	}
}
