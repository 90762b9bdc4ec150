/*
 * Validates string arguments and forwards results to a FogCallBack, doing nothing when the
 * callback is null.
 */
package com.belderix.opena.sdk.helper;

public class CommonFunc {

    /**
     * 检查普通变量是否为空
     */
    public static boolean checkPara(String... param){
        boolean result=false;
        // Gives true only with at least one argument where none is null or empty. A call with no
        // arguments gives false, and ("a", "") gives false because the loop stops at "".
        if(param!=null && (!param.equals("")) && param.length> 0){
            result=true;//初始化时检测通过
            for(String value:param){
                if(value==null || value.equals("")){
                    result=false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reports failure with the fixed MiCOConstParam.EMPTYCODE and EMPTY values.
     */
    public void illegalCallBack(FogCallBack usercb) {
        failureCBFilterUser(MiCOConstParam.EMPTYCODE,MiCOConstParam.EMPTY, usercb);
    }

    public void successCBFilterUser(String data, FogCallBack usercb) {
        if (usercb != null)
            usercb.onSuccess(data);
    }

    public void failureCBFilterUser(int errID, String errCon, FogCallBack usercb) {
        if (usercb != null)
            usercb.onFailure(errID, errCon);
    }
}
