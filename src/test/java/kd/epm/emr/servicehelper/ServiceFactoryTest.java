/*
 * Checks ServiceFactory lookups: an alias resolves to its implementation class and a simple class
 * name to that class. Repeated lookups must return the same instance, and an unknown name throws a
 * RuntimeException whose message is the name followed by a fixed suffix.
 */
package kd.epm.emr.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.epm.emr.mservice.impl.EmrDimensionService;
import kd.epm.emr.mservice.impl.EmrSemanticServiceImpl;

class ServiceFactoryTest {

    @Test
    void aliasOrSimpleNameGivesOneSharedInstance() {
        Object byAlias = ServiceFactory.getService("EpmDimensionService");
        assertSame(EmrDimensionService.class, byAlias.getClass());
        // assertSame checks identity, so the factory must hand back a cached instance rather than
        // build a new one per call.
        assertSame(byAlias, ServiceFactory.getService("EpmDimensionService"));
        assertSame(EmrSemanticServiceImpl.class, ServiceFactory.getService("EmrSemanticServiceImpl").getClass());
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuchService"));
        assertEquals("NoSuchService对应的服务实现未找到。", e.getMessage());
    }
}
