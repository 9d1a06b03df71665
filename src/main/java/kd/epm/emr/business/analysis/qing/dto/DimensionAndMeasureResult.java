/*
 * Result envelope whose data holds dimension and measure descriptor lists.
 */
package kd.epm.emr.business.analysis.qing.dto;

public class DimensionAndMeasureResult extends QingResult<DimensionAndMeasureDto> {
}
