/*
 * Holds a fixed copy of the three message lists a PdscShemaChecker filled during its last check,
 * so a later check on the same checker, which clears and refills its lists, does not change a
 * result already taken.
 */
package com.st.components.pdscmanager.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Warnings, errors and fatal errors found by the last check of a PdscShemaChecker.
 */
public class PdscSchemaCheckerResult
{
    private final List<String> m_sWarningList;
    private final List<String> m_sErrorList;
    private final List<String> m_sFatalErrorList;

    /**
     * Build this only after checkPdscShema has returned, because the checker's lists are copied at
     * this point and not read again.
     */
    public PdscSchemaCheckerResult(PdscShemaChecker clChecker)
    {
        m_sWarningList = new ArrayList<>(clChecker.getWarningList());
        m_sErrorList = new ArrayList<>(clChecker.getErrorList());
        m_sFatalErrorList = new ArrayList<>(clChecker.getFatalErrorList());
    }

    /**
     * @return count of warnings, errors and fatal errors
     */
    public int getTotalErrorCount()
    {
        // Warnings count here too, so a file that passed the check can still give a non-zero
        // total.
        return m_sWarningList.size() + m_sErrorList.size() + m_sFatalErrorList.size();
    }

    public int getfatalErrorCount()
    {
        return m_sFatalErrorList.size();
    }

    public List<String> getFatalErrorList()
    {
        return m_sFatalErrorList;
    }

    public int getErrorCount()
    {
        return m_sErrorList.size();
    }

    public List<String> getErrorList()
    {
        return m_sErrorList;
    }

    public int getWarningCount()
    {
        return m_sWarningList.size();
    }

    public List<String> getWarningList()
    {
        return m_sWarningList;
    }
}
