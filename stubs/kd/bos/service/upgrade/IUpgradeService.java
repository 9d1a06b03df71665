// Stand-in for the platform's upgrade-service contract, called after an application's SQL scripts ran.
package kd.bos.service.upgrade;

public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
