/*
 * Fetches analysis data for a dataset input and wraps the rows together with the dimension and
 * measure numbers that produced them.
 */
package kd.epm.emr.business.fidm;

import kd.epm.emr.business.analysis.dto.AnalysisDataResult;
import kd.epm.emr.business.analysis.qing.QingCalcHelper;
import kd.epm.emr.business.fidm.dto.DatasetCalcInput;

public final class FIDMCalcHelper {

    private FIDMCalcHelper() {
    }

    /** 业务模型数据按维度分组、度量求和，同分析取数 */
    public static AnalysisDataResult query(DatasetCalcInput input) {
        // The input's lists and filters are passed through as given; the rows are the data of the
        // result returned by QingCalcHelper.getData.
        return new AnalysisDataResult(input.getDimensionNumbers(), input.getMeasureNumbers(),
                QingCalcHelper.getData(input.getModelId(), input.getBizModelId(), input.getDimensionNumbers(),
                        input.getMeasureNumbers(), input.getFilters()).getData());
    }
}
