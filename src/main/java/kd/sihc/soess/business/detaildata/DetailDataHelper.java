/*
 * Reads the custom system parameter SIHC_SOESS_CLIENTSTYPE from the parameter cache and returns
 * its value as a string.
 */
package kd.sihc.soess.business.detaildata;

import java.util.Map;

import kd.bos.entity.param.CustomParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.commons.collections4.MapUtils;

public class DetailDataHelper {
    public static String getClientsType(){
        String SYSTEMPARAM =  "SIHC_SOESS_CLIENTSTYPE";
        CustomParam customParam = new CustomParam();
        customParam.getSearchKeySet().add(SYSTEMPARAM);
        Map<String, String> systemParam = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
        // Falls back to "2" when the loaded map is null or has no entry for the key.
        return MapUtils.getString(systemParam, SYSTEMPARAM,"2");
    }
}
