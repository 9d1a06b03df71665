/*
 * Serves the member pickers and dimension filters for a field of a business model. Each method
 * reads model, field and business-model ids from the params map through QingCheckHelper, resolves
 * the field's BizModelFieldBean, and converts the "selected" string into EmrDefaultDimMember beans
 * with QingMemberHelper.convertToMembeList. The two open methods give that selection to
 * QingMemberHelper, which builds the form parameters. The two filter methods instead return
 * display text or member ids. No state is kept between calls, so each result depends only on the
 * params passed in.
 */
package kd.epm.emr.mservice.member;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.epm.emr.business.adanalytics.base.AdanalyticsMemberHelper;
import kd.epm.emr.business.analysis.DataQueryHelper;
import kd.epm.emr.business.analysis.qing.QingCheckHelper;
import kd.epm.emr.business.analysis.qing.QingMemberHelper;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.emr.common.util.TypeUtils;
import kd.epm.emr.mservice.MemberF7Service;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.util.StringUtils;

@SDKMsService
public class MemberF7ServiceImpl implements MemberF7Service {

		@Override
		public Map<String, Object> openSingleF7(Map<String, Object> params) {
			QingCheckHelper.check(params, "openSingleF7");
			Long modelId = QingCheckHelper.checkAndGetModelId(params);
			Long fieldId = QingCheckHelper.checkAndGetFieldId(params);
			Long bizModelId= QingCheckHelper.checkAndGetBizModelId(params);
			BizModelFieldBean fieldBean = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);
			String selected = TypeUtils.convertToString(params.get("selected"));

			List<EmrDefaultDimMember> selectedMemberList = QingMemberHelper.convertToMembeList(modelId,
							fieldBean.getDimensionBean().getId(), selected);
			// Only the first converted member is used for single selection. When the string yields
			// no member, 0L is passed, so the helper always gets a non-null id.
			Long selectedMemberId = selectedMemberList.size() > 0 ? selectedMemberList.get(0).getId() : 0L;

			// The constant "true" is compared with the raw map value, so only the String "true"
			// turns this on. A Boolean object stored under "loadAllViews" would not be equal to a
			// String and falls through to the single-view picker.
			boolean loadAllViews = Boolean.TRUE.toString().equals(params.get("loadAllViews"));
			if (loadAllViews) {
				return QingMemberHelper.createMemberF7LoadAllViews(modelId, bizModelId, fieldBean, selectedMemberId);
			}
			return QingMemberHelper.createMemberF7(modelId, bizModelId, fieldBean, selectedMemberId);
		}

		@Override
		public Map<String, Object> openMultiF7(Map<String, Object> params) {
			QingCheckHelper.check(params, "openMultiF7");
			Long modelId = QingCheckHelper.checkAndGetModelId(params);
			Long fieldId = QingCheckHelper.checkAndGetFieldId(params);
			Long bizModelId= QingCheckHelper.checkAndGetBizModelId(params);
			BizModelFieldBean fieldBean = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);
			
			String selected = TypeUtils.convertToString(params.get("selected"));

			List<EmrDefaultDimMember> selectedMemberList = QingMemberHelper.convertToMembeList(modelId,
						fieldBean.getDimensionBean().getId(), selected);
			
			// The whole selected list is passed, along with the caller's params map, so the multi
			// picker can read any further keys from it.
			Map<String, Object> formShowParameterMap = QingMemberHelper.createMemberF8(modelId, bizModelId, fieldBean, selectedMemberList, params);
			return formShowParameterMap;
		}

		@Override
		public String getDimensionFilterText(Map<String, Object> params) {
			// The empty check comes before QingCheckHelper.check. An empty or missing selection
			// therefore returns "" without validating the ids or loading the field.
			String selected = TypeUtils.convertToString(params.get("selected"));
			if (StringUtils.isEmpty(selected)) {
				return "";
			}
			
			QingCheckHelper.check(params, "getDimensionFilterText");
			Long modelId = QingCheckHelper.checkAndGetModelId(params);
			Long fieldId = QingCheckHelper.checkAndGetFieldId(params);
			Long bizModelId = QingCheckHelper.checkAndGetBizModelId(params);
			BizModelFieldBean fieldBean = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);

			List<EmrDefaultDimMember> selectedMemberList = QingMemberHelper.convertToMembeList(modelId,
					fieldBean.getDimensionBean().getId(), selected);
			return AdanalyticsMemberHelper.getDefaultMembersString(selectedMemberList);
		}

		@Override
		public List<Long> getDimensionFilterMembers(Map<String, Object> params) {
			// On an empty selection this same new, mutable list goes back to the caller, never
			// null.
			List<Long> memberIds = new ArrayList<>(16);
			String selected = TypeUtils.convertToString(params.get("selected"));
			if (StringUtils.isEmpty(selected)) {
				return memberIds;
			}
	
			QingCheckHelper.check(params, "getDimensionFilterMembers");
			
			Long modelId = QingCheckHelper.checkAndGetModelId(params);
			Long fieldId = QingCheckHelper.checkAndGetFieldId(params);
			Long bizModelId= QingCheckHelper.checkAndGetBizModelId(params);
			BizModelFieldBean fieldBean = QingCheckHelper.getDimFiled(modelId, bizModelId, fieldId);
			
			List<EmrDefaultDimMember> selectedMemberList = QingMemberHelper.convertToMembeList(modelId,
					fieldBean.getDimensionBean().getId(), selected);
			// The id query only runs when the selected string resolved to at least one member.
			// Otherwise the empty list from above is returned, and stream().collect copies the
			// helper's result into a new list.
			if (selectedMemberList.size() > 0) {
				memberIds = DataQueryHelper.getDimSimpleItemByIds(modelId, fieldBean, selectedMemberList).stream().collect(Collectors.toList());
			}
			return memberIds;
		}
}
