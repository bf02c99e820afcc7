package com.tornedex;

import com.welvelin.sdk.F2Function;
import com.obritec.sdk.DFunction;
import com.dravaria.Code941;
import com.zenbelix.Compress;
import com.qr.printer.ZGCode;

public class jniutil {
    // References the native entry points directly
    public void referenceNatives(){
        F2Function.F2function(null);
        F2Function.F2Data(null);
        DFunction.code(null);
        DFunction.decode(null);
        Code941.itppfunction(null);
        Compress.analysisData(null);
        Compress.codeCPCL(null);
        Compress.codeTSPL(null);
        ZGCode.zgcodefunction(null);
    }
}
