/*
 * Builds, for each enabled application, the menu entries of its published reports and links.
 * getPublishedMenus walks the records from PublishedMenuHelper.getReportPublishList, turns each
 * into an AppMenuInfo under a resolved parent menu, and groups the entries by application number.
 * Any exception ends the loop and is only logged, so callers get whatever entries were built
 * before it rather than an error.
 */
package kd.epm.emr.mservice.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.emr.business.workbench.report.PublishedMenuHelper;
import kd.epm.emr.mservice.PublishedMenusService;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 获取报表发布菜单服务
 */
@SDKMsService
public class PublishedMenusServiceImpl implements PublishedMenusService {

	private static final Log logger = LogFactory.getLog(PublishedMenusServiceImpl.class);

	/**
	 * 获取报表已发布的物理/链接报表菜单
	 *
	 * @param appNums 启用的应用编码
	 */
	@Override
	public Map<String, List<AppMenuInfo>> getPublishedMenus(Set<String> appNums) {
		// Keyed by each record's bizapp.number, so an application with no published records has no
		// key at all, not an empty list.
		Map<String, List<AppMenuInfo>> publishedMenus = new HashMap<>();
		try {
			// 1、查询当前启用应用中，已发布的报表与链接
			for (DynamicObject obj : PublishedMenuHelper.getReportPublishList(appNums)) {
				String appNumber = obj.getString("bizapp.number");
				AppMenuInfo appMenuInfo = new AppMenuInfo();
				AppMenuInfo parentAppMenuInfo = null;
				appMenuInfo.setId(obj.getString("id"));
				appMenuInfo.setAppId(appNumber);

				// The parent is resolved in order: the second-level menu if the record has one,
				// else the first-level menu, else (below) the application itself.
				if (StringUtils.isNotEmpty(obj.getString("bizmenu2"))) { // 二级目录不为空，父菜单取二级目录
					parentAppMenuInfo = AppMetadataCache.getAppMenuInfo(appNumber, obj.getString("bizmenu2"));
				} else {
					parentAppMenuInfo = AppMetadataCache.getAppMenuInfo(appNumber, obj.getString("bizmenu"));
				}

				// The application id is used whenever the menu lookup returns null, for example
				// when the configured menu no longer exists in the application metadata.
				appMenuInfo.setParentId(parentAppMenuInfo != null ? parentAppMenuInfo.getId() : AppMetadataCache.getAppInfo(appNumber).getId()); // 菜单配置未配置时父级为应用id
				appMenuInfo.setName(new LocaleString(obj.getString("name")));
				// Every entry opens the same form; the source only changes the displayed form
				// name.
				appMenuInfo.setFormId("emr_reportprocess");
				appMenuInfo.setFormName(new LocaleString(PublishedMenuHelper.getPublishSourceDisp(obj.getString("source"))));

				// 利用菜单参数处理差异化
				appMenuInfo.setParams(PublishedMenuHelper.getMenuParams(obj));
				// Entries keep the order in which the query returned them within each
				// application's list.
				publishedMenus.computeIfAbsent(appNumber, k -> new ArrayList<>()).add(appMenuInfo);
			}
		} catch (Exception e) {
			// The exception is not rethrown: entries added before the failure stay in the returned
			// map.
			logger.error("PublishedMenusServiceImpl.getPublishedMenus error", e);
		}
		return publishedMenus;
	}

}
