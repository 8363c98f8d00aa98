/*
 * Chooses the next fallback ad panel after an ad fails, using one static index that every instance
 * shares. resetIndex() puts the chain back at its start. loadNextFallback() advances the index and
 * searches for an enabled panel up to maxNetworks. A panel it finds is marked visible, gets this
 * manager as its listener and is bound to its layout inside the given root view. Panels are
 * created lazily and kept in static fields, so they outlive any one view.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;

/** Ad fallback manager implementation. */
public final class AdFallbackManager implements FallbackCallback {
	private static final boolean leadBoltEnabled, secondaryEnabled;
	private static int slotC, slotD, slotE, slotF,
	slotG, slotH, fallbackOrder, slotJ,
	slotK, slotL, slotM, slotN, slotO, slotP,
	fallbackIndex = 0;
	private static final int maxNetworks;
	
	private static boolean paused = false;
	private static AdMobPanel adMobPanel;
	private static LeadBoltPanel leadBoltPanel;
	private static DefaultPanel defaultPanel;
	private static AdPanel adPanel;
	private static SmartWallPanel smartWallPanel;
	private static BannerAd bannerAd;
	private static EmptyPanel emptyPanel;
	
	static{
		leadBoltEnabled = false;
		secondaryEnabled = false;
		slotC = -1;
		slotD = -1;
		slotE = -1;
		slotF = 0;
		slotG = -1;
		slotH = -1;
		fallbackOrder = -1;
		slotJ = -1;
		slotK = -1;
		slotL = -1;
		slotM = -1;
		slotN = -1;
		slotO = -1;
		slotP = -1;
		paused = false;
		// This evaluates to 7, since leadBoltEnabled is false and 7 is larger than either 0 or 1;
		// it is the highest index the search in loadNextFallback tries.
		maxNetworks = Math.max(leadBoltEnabled ? 1 : 0, 7);
	}
	
	static void inspectPanelsOne(){
		if (bannerAd != null){
			BannerAd localBannerAd = bannerAd;
		}
		if (emptyPanel != null){
			EmptyPanel localEmptyPanel = emptyPanel;
		}
		if (adPanel != null){
			AdPanel localAdPanel = adPanel;
		}
		if (leadBoltPanel != null){
			LeadBoltPanel localLeadBoltPanel = leadBoltPanel;
		}
		if (adMobPanel != null){
			AdMobPanel localAdMobPanel = adMobPanel;
		}
		if (defaultPanel != null){
			DefaultPanel localDefaultPanel = defaultPanel;
		}
		if (smartWallPanel != null){
			SmartWallPanel localSmartWallPanel = smartWallPanel;
		}
	}
	
	static void inspectPanelsThree(){
		if (bannerAd != null){
			BannerAd localBannerAd = bannerAd;
		}
		if (emptyPanel != null){
			EmptyPanel localEmptyPanel = emptyPanel;
		}
		if (adPanel != null){
			AdPanel localAdPanel = adPanel;
		}
		if (leadBoltPanel != null){
			LeadBoltPanel localLeadBoltPanel = leadBoltPanel;
		}
		if (adMobPanel != null){
			AdMobPanel localAdMobPanel = adMobPanel;
		}
		if (defaultPanel != null){
			DefaultPanel localDefaultPanel = defaultPanel;
		}
		if (smartWallPanel != null){
			SmartWallPanel localSmartWallPanel = smartWallPanel;
		}
	}
	
	static void inspectPanelsTwo(){
		if (bannerAd != null){
			BannerAd localBannerAd = bannerAd;
		}
		if (emptyPanel != null){
			EmptyPanel localEmptyPanel = emptyPanel;
		}
		if (adPanel != null){
			AdPanel localAdPanel = adPanel;
		}
		if (leadBoltPanel != null){
			LeadBoltPanel localLeadBoltPanel = leadBoltPanel;
		}
		if (adMobPanel != null){
			AdMobPanel localAdMobPanel = adMobPanel;
		}
		if (defaultPanel != null){
			DefaultPanel localDefaultPanel = defaultPanel;
		}
		if (smartWallPanel != null){
			SmartWallPanel localSmartWallPanel = smartWallPanel;
		}
	}
	
	@Override
	public final void resetIndex(){
		// Zero means the next loadNextFallback call starts its search at index 1.
		fallbackIndex = 0;
	}
	
	@Override
	public final void loadNextFallback(final View rootView){
		if (rootView != null){
			// The advanced index is stored before the search, so each failure moves the chain
			// forward one step even when no panel is found.
			int index = fallbackIndex + 1;
			fallbackIndex = index;
			AnimatedBanner panel;
			
			// With leadBoltEnabled false, every pass takes the skip branch: starting from 1, the
			// index climbs to 8, which is above maxNetworks, so panel ends up null and nothing is
			// bound.
			while (true){
				if (index > maxNetworks){
					panel = null;
					break;
				}
				if (!leadBoltEnabled || index != -1){
					index++;
					continue;
				}
				if (leadBoltPanel == null){
					leadBoltPanel = new LeadBoltPanel();
				}
				panel = leadBoltPanel;
				break;
			}
			
			if (panel != null){
				panel.adListener = this;
				panel.visible = true;
			}
			
			if (panel != null){
				// A panel is bound only if its layout exists under rootView; otherwise the call
				// returns without showing anything.
				final View fallbackView = ViewUtils.findLayout(rootView, panel.getLayoutId());
				if (fallbackView != null){
					panel.bindView(fallbackView);
					return;
				}
			}
			return;
		}
	}
}
