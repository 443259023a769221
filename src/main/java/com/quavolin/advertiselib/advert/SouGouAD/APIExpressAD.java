/*
 * Loads ads for a position and turns each returned ad record into an APIExpressADView. loadAD asks
 * SougouServiceApi for the records. On a successful response it builds one view per record and
 * hands the whole list to the caller's listener in a single onADLoaded call. Each view gets its
 * own inner listener that forwards exposure, click and close to that same caller listener, so the
 * caller sees per-view events without wiring each view itself.
 */
package com.quavolin.advertiselib.advert.SouGouAD;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.advertiselib.advert.SouGouAD.request.SougouADBean;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class APIExpressAD {

    protected Context mContext;
    private APIExpressADListener mListener;

    public APIExpressAD(final Context context, final String adunit, final APIExpressADListener adListener) {
        // With an empty adunit or a null context, both fields stay null, so a later loadAD reports
        // nothing to anyone.
        if(TextUtils.isEmpty(adunit) || context == null){
            return;
        }
        mContext = context;
        mListener = adListener;
    }

    /**
     * The adunit passed here picks the ad position, not the one given to the constructor.
     */
    public void loadAD(String adunit){
        SougouServiceApi.requestSougouAD(adunit, new SimpleResponse<ArrayList<SougouADBean>>() {
            @Override
            public void onNetworkResponse(VolleyRequest<ArrayList<SougouADBean>> request, ArrayList<SougouADBean> beans, DataHull hull, VolleyResponse.NetworkResponseState reason) {
                if(reason == VolleyResponse.NetworkResponseState.SUCCESS){
                    // Only a null list counts as no ad; an empty list falls through and produces
                    // onADLoaded with an empty list.
                    if(beans == null) {
                        if(mListener!=null){
                            mListener.onNoAD(null);
                        }
                       return;
                    }
                    // Views are built in record order, so index i of the delivered list matches
                    // beans.get(i); for example, three records give three views in one call.
                    List<APIExpressADView> aps = new ArrayList<>();
                    for(int i = 0; i < beans.size(); i++){
                        final SougouADBean adBean = beans.get(i);
                        aps.add(new APIExpressADView(mContext, adBean, new APIExpressADListener() {
                            @Override
                            public void onADLoaded(List<APIExpressADView> adList) {

                            }

                            @Override
                            public void onADExposure(APIExpressADView ad) {
                                if(mListener!=null){
                                  mListener.onADExposure(ad);
                                }
                            }

                            @Override
                            public void onADClicked(APIExpressADView ad) {
                                if(mListener!=null){
                                    mListener.onADClicked(ad);
                                }
                            }

                            @Override
                            public void onADClosed(APIExpressADView ad) {
                                if(mListener!=null){
                                    mListener.onADClosed(ad);
                                }
                            }

                            @Override
                            public void onNoAD(AdError error) {

                            }
                        }));
                    }
                    if(mListener!=null){
                      mListener.onADLoaded(aps);
                    }
                }else{
                    if(mListener!=null){
                        mListener.onNoAD(null);
                    }
                }
            }
        });
    }
}
