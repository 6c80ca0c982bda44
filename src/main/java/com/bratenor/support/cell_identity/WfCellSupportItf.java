package com.bratenor.support.cell_identity;

import android.telephony.CellInfo;

import java.util.List;

/**
 * Cell radio values read from the registered cell of a CellInfo list, where the API level offers
 * them.
 */
public interface WfCellSupportItf {

    int getArfcn(List<CellInfo> cellInfos);

    int getBsic(List<CellInfo> cellInfos);

    int getEarfcn(List<CellInfo> cellInfos);

    int getRsrp(List<CellInfo> cellInfos);

    int getRsrq(List<CellInfo> cellInfos);

    int getRssnr(List<CellInfo> cellInfos);
}
